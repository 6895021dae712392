/*
 * Builds nested JSON parameter objects for demo ads from a DemoOptions source. getDemoAdParams
 * picks a builder by ad unit type. The interscroller and outstream-video builders read their
 * settings from the options' JSON, using defaults where keys are missing. Each starts from a base
 * object made by buildPlaceholderParams or buildSizedParams and then writes extra display options
 * into a nested object of that base. A builder logs the finished object under TAG and returns it,
 * or returns null when the placement id is empty or the nested edit throws; all members are static
 * and share no mutable state.
 */
package com.calsavex.ads.demo;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class DemoAdProvider {
    public static final String TAG = StringDecoder.decode("");

    /**
     * Returns null when the placement id is missing or empty, so no parameters are produced for an
     * ad without a placement.
     */
    private static JSONObject buildInterscrollerParams(JSONObject demoContrlParams) {
        final String placementId = demoContrlParams.optString(StringDecoder.decode(""), "");
        if (placementId.isEmpty()) {
            return null;
        }

        final boolean isVideo = demoContrlParams.optBoolean(StringDecoder.decode(""), false);
        final boolean isSticky = demoContrlParams.optBoolean(StringDecoder.decode(""), false);
        final int stickyTime = demoContrlParams.optInt(StringDecoder.decode(""), 0);
        // Snap and placeholder default to true while video and sticky default to false, so an
        // input holding only a placement id yields a snapping, non-sticky placeholder layout.
        final boolean isSnap = demoContrlParams.optBoolean(StringDecoder.decode(""), true);
        final String clickUrl = demoContrlParams.optString(StringDecoder.decode(""), "");
        // The defaults give a portrait 360x640 size, but these values are used only when the
        // placeholder flag is false, since the placeholder base takes no dimensions.
        final int width = demoContrlParams.optInt(StringDecoder.decode(""), 360);
        final int height = demoContrlParams.optInt(StringDecoder.decode(""), 640);
        final boolean usePlaceholder = demoContrlParams.optBoolean(StringDecoder.decode(""), true);

        // The placeholder branch passes a separate int setting (default 5) as its stickyTime
        // argument, distinct from the stickyTime read above. With the placeholder flag false and
        // width 300, height 250, a single 300x250 screen is built instead.
        JSONObject params = usePlaceholder ?
                buildPlaceholderParams(placementId, demoContrlParams.optInt(StringDecoder.decode(""), 5)) : buildSizedParams(placementId, width, height);

        try {
            // optJSONObject returns null when the base lacks this nested object, and the following
            // put then throws. The catch below turns that into a null result instead of partly
            // edited params.
            JSONObject display = params.optJSONObject(StringDecoder.decode(""));
            display.put(StringDecoder.decode(""), StringDecoder.decode(""));
            // getJSONObject throws JSONException if the display object has no nested options
            // object, which also ends in a null result.
            JSONObject display_options = display.getJSONObject(StringDecoder.decode(""));
            display_options.put(StringDecoder.decode(""), isSnap);
            display_options.put(StringDecoder.decode(""), isVideo);
            display_options.put(StringDecoder.decode(""), isSticky);
            display_options.put(StringDecoder.decode(""), stickyTime);
            display_options.put(StringDecoder.decode(""), clickUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Pretty-prints with an indent of 4 for the debug log; a failure here is only printed and
        // does not change the returned object.
        try {
            Log.d(TAG, params.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Mirrors buildInterscrollerParams but always uses the sized base, with a landscape 640x360
     * default, and also copies width and height into the display options.
     */
    private static JSONObject buildOutstreamParams(JSONObject demoContrlParams) {
        final String placementId = demoContrlParams.optString(StringDecoder.decode(""), "");
        if (placementId.isEmpty()) {
            return null;
        }

        // The sticky flag is stored as an int, 1 for true and 0 for false, unlike the boolean
        // written by the interscroller builder.
        final int isSticky = demoContrlParams.optBoolean(StringDecoder.decode(""), false) ? 1 : 0;
        final boolean isSnap = demoContrlParams.optBoolean(StringDecoder.decode(""), true);
        final String clickUrl = demoContrlParams.optString(StringDecoder.decode(""), "");
        final int width = demoContrlParams.optInt(StringDecoder.decode(""), 640);
        final int height = demoContrlParams.optInt(StringDecoder.decode(""), 360);

        JSONObject params = buildSizedParams(placementId, width, height);

        try {
            JSONObject display = params.optJSONObject(StringDecoder.decode(""));
            display.put(StringDecoder.decode(""), StringDecoder.decode(""));
            JSONObject display_options = display.getJSONObject(StringDecoder.decode(""));
            display_options.put(StringDecoder.decode(""), isSnap);
            display_options.put(StringDecoder.decode(""), isSticky);
            display_options.put(StringDecoder.decode(""), clickUrl);
            display_options.put(StringDecoder.decode(""), width);
            display_options.put(StringDecoder.decode(""), height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            Log.d(TAG, params.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Dispatches on the ad unit type. Every other type, and any builder failure, yields null, so
     * callers must check the result.
     */
    public static JSONObject getDemoAdParams(DemoOptions options) {
        JSONObject adParams = null;

        switch (options.getAdUnitType()) {
            case INTERSCROLLER:
                adParams = buildInterscrollerParams(options.getAdParams());
                break;

            case OUTSTREAMVIDEO:
                adParams = buildOutstreamParams(options.getAdParams());
                break;

            default:
                adParams = null;
                break;
        }

        return adParams;
    }

    /**
     * The stickyTime argument is written into the format object next to the placement id. A
     * JSONException is only printed, leaving params with whatever keys were set before it.
     */
    private static JSONObject buildPlaceholderParams(String placementId, int stickyTime) {
        JSONObject params = new JSONObject();

        try {
            JSONObject adSource = new JSONObject();
            JSONObject format = new JSONObject();
            JSONObject demoHeaders = new JSONObject();

            demoHeaders.put(StringDecoder.decode(""), StringDecoder.decode(""));
            format.put(StringDecoder.decode(""), placementId);
            format.put(StringDecoder.decode(""), stickyTime);
            format.put(StringDecoder.decode(""), "");
            format.put(StringDecoder.decode(""), new JSONArray());
            format.put(StringDecoder.decode(""), true);
            format.put(StringDecoder.decode(""), false);

            adSource.put(StringDecoder.decode(""), StringDecoder.decode(""));
            adSource.put(StringDecoder.decode(""), format);

            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), adSource);
            params.put(StringDecoder.decode(""), demoHeaders);
            params.put(StringDecoder.decode(""), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Wraps the placement id and size in a single-element screens array inside the format object,
     * alongside a fixed int 30. As in the placeholder builder, a JSONException returns partly
     * filled params.
     */
    private static JSONObject buildSizedParams(String placementId, int width, int height) {
        JSONObject params = new JSONObject();

        try {
            JSONObject adSource = new JSONObject();
            JSONObject format = new JSONObject();

            JSONArray screens = new JSONArray();

            JSONObject screen = new JSONObject();
            screen.put(StringDecoder.decode(""), StringDecoder.decode(""));
            screen.put(StringDecoder.decode(""), placementId);
            screen.put(StringDecoder.decode(""), width);
            screen.put(StringDecoder.decode(""), height);

            screens.put(screen);

            JSONObject demoHeaders = new JSONObject();
            demoHeaders.put(StringDecoder.decode(""), StringDecoder.decode(""));

            format.put(StringDecoder.decode(""), 30);
            format.put(StringDecoder.decode(""), new JSONArray());
            format.put(StringDecoder.decode(""), screens);
            format.put(StringDecoder.decode(""), false);
            format.put(StringDecoder.decode(""), null);

            adSource.put(StringDecoder.decode(""), StringDecoder.decode(""));
            adSource.put(StringDecoder.decode(""), format);

            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), adSource);
            params.put(StringDecoder.decode(""), demoHeaders);
            params.put(StringDecoder.decode(""), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }
}
