/*
 * Connects an ad's JavaScript in a WebView to the native MraidAd callback. Each
 * @JavascriptInterface method is called from script and forwards to mraidAd. Calls that change
 * state or start UI work are posted to the handler so they run on its thread. Getters answer
 * synchronously on the calling thread. supports() answers feature queries through MraidHelper, and
 * createCalendarEvent turns a JSON request into a calendar Intent, reporting bad input back
 * through triggerError.
 */
package com.calsavex.ads.ads.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringDecoder;

public class MraidAdController {
    /**
     * Receives every call from script. The controller keeps no ad state of its own, so every
     * getter reflects whatever this object reports.
     */
    private MraidAd mraidAd;
    private Handler handler;

    public MraidAdController(Handler handler, MraidAd mraidAd) {
        this.mraidAd = mraidAd;
        this.handler = handler;
    }

    /**
     * Contract the host ad implements. Getters return strings handed straight back to script, and
     * setters receive the raw script strings, which are not parsed here.
     */
    public interface MraidAd {
        void adLoaded();

        void useCustomClose(boolean useCustomClose);

        void closeAd();

        void playVideo(Uri uri);

        void openUri(Uri uri);

        void setExpandProperties(String properties);

        String getExpandProperties();

        String getCurrentPosition();

        String getDefaultPosition();

        String getCurrentAppOrientation();

        String getOrientationProperties();

        void setOrientationProperties(String properties);

        String getScreenSize();

        WebView getCurrentWebView();

        Context getContext();

        void createMraidEnvObject();

        boolean isMraidEnvObjectCreated();

        void setMraidEnvObjectCreated(boolean created);

        boolean isViewable();

        void setViewable(boolean isViewable);

        String getPlacementType();

        String getContainerState();

        void fallback();

        void setContainerState(String containerState);

        void triggerEvent(String eventName, JSONArray args);

        void triggerError(String action, String message);

        void setFallbackTriggered(boolean fallbackTriggered);

        boolean isFallbackTriggered();

        void logSslError(String error, String message);

        String getMaxSize();
    }

    @JavascriptInterface
    public void adLoaded() {
        mraidAd.adLoaded();
    }

    @JavascriptInterface
    @Deprecated
    public void useCustomClose(boolean customClose) {
        mraidAd.useCustomClose(customClose);
    }

    @JavascriptInterface
    public void playVideo(final String url) {
        // Posted rather than called directly; the URL text is turned into a Uri only when the
        // runnable runs on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mraidAd.playVideo(Uri.parse(url));
            }
        });
    }

    @JavascriptInterface
    public void unload() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mraidAd.closeAd();
            }
        });
    }

    @JavascriptInterface
    public void open(final String url) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mraidAd.openUri(Uri.parse(url));
            }
        });
    }

    @JavascriptInterface
    public void setExpandProperties(final String properties) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mraidAd.setExpandProperties(properties);
            }
        });
    }

    /**
     * This getter and the ones below run on the bridge thread, not through the handler, so the
     * MraidAd implementation must be readable from that thread.
     */
    @JavascriptInterface
    public String getExpandProperties() {
        return mraidAd.getExpandProperties();
    }

    @JavascriptInterface
    public String getDefaultPosition() {
        return mraidAd.getDefaultPosition();
    }

    @JavascriptInterface
    public String getPlacementType() {
        return mraidAd.getPlacementType();
    }

    @JavascriptInterface
    public String getScreenSize() {
        return mraidAd.getScreenSize();
    }

    @JavascriptInterface
    public String getCurrentPosition() {
        return mraidAd.getCurrentPosition();
    }

    @JavascriptInterface
    public String getMaxSize() {
        return mraidAd.getMaxSize();
    }

    @JavascriptInterface
    public String getCurrentAppOrientation() {
        return mraidAd.getCurrentAppOrientation();
    }

    @JavascriptInterface
    public String getOrientationProperties() {
        return mraidAd.getOrientationProperties();
    }

    @JavascriptInterface
    public void setOrientationProperties(final String properties) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                mraidAd.setOrientationProperties(properties);
            }
        });
    }

    @JavascriptInterface
    @Deprecated
    public boolean isViewable() {
        return mraidAd.isViewable();
    }

    @JavascriptInterface
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Viewability is cleared and the container state is set before closeAd runs, so
                // anything closeAd triggers already sees the ad as not viewable.
                mraidAd.setViewable(false);
                mraidAd.setContainerState(StringDecoder.decode(""));
                mraidAd.closeAd();
            }
        });
    }

    @JavascriptInterface
    public String getState() {
        return mraidAd.getContainerState();
    }

    @JavascriptInterface
    public void fallback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same sequence as close(), but it hands off to mraidAd.fallback() instead of
                // closing the ad.
                mraidAd.setViewable(false);
                mraidAd.setContainerState(StringDecoder.decode(""));
                mraidAd.fallback();
            }
        });
    }

    @JavascriptInterface
    public String getVersion() {
        return StringDecoder.decode("");
    }

    @JavascriptInterface
    public boolean supports(String feature) {
        Context context = mraidAd.getContext();

        // A null context means no feature can be checked, so every query answers false; any
        // unrecognized feature name also answers false.
        if (context != null) {
            if (feature.equals(StringDecoder.decode(""))) {
                // Inline video is checked only for an Activity context, because MraidHelper walks
                // the view tree up to the activity window's hardware-acceleration flag.
                return (context instanceof Activity) && MraidHelper.isInlineVideoAvailable((Activity) context, mraidAd.getCurrentWebView());
            } else if (feature.equals(StringDecoder.decode(""))) {
                return MraidHelper.isCalendarAvailable(context);
            } else if (feature.equals(StringDecoder.decode("")) || feature.equals(StringDecoder.decode(""))) {
                return context.getPackageManager().hasSystemFeature(StringDecoder.decode(""));
            } else if (feature.equals(StringDecoder.decode(""))) {
                return MraidHelper.isStorePictureSupported(context);
            } else if (feature.equals(StringDecoder.decode(""))) {
                return MraidHelper.isGPSLocationAccessAvailable(context);
            } else {
                return false;
            }
        }
        return false;
    }

    @JavascriptInterface
    public boolean resize() {
        // Reports success to script without calling mraidAd.
        return true;
    }

    @JavascriptInterface
    public void createCalendarEvent(String parameters) {
        try {
            // The whole request arrives as one JSON string; malformed JSON lands in the
            // JSONException branch below.
            JSONObject params = new JSONObject(parameters);
            // Two keys are required; if either is missing, no Intent is built and an error is
            // reported to script instead.
            if (params.has(StringDecoder.decode("")) && params.has(StringDecoder.decode(""))) {

                SimpleDateFormat formatter = new SimpleDateFormat(StringDecoder.decode(""));

                // Both dates use the same formatter pattern; text that doesn't match throws
                // ParseException, which the catch below reports as an error.
                Date starts = formatter.parse(params.getString(StringDecoder.decode("")));
                Date ends = null;

                // The end time is optional: without its key, ends stays null and no end-time extra
                // is put on the Intent.
                if (params.has(StringDecoder.decode(""))) {
                    ends = formatter.parse(params.getString(StringDecoder.decode("")));
                }

                // getString throws JSONException when the key is absent, so this key is in effect
                // required too, even though it is not checked above.
                String description = params.getString(StringDecoder.decode(""));
                Intent intent = new Intent(StringDecoder.decode(""));

                intent.setType(StringDecoder.decode(""));

                intent.putExtra(StringDecoder.decode(""), params.getString(StringDecoder.decode("")));
                intent.putExtra(StringDecoder.decode(""), starts.getTime());
                if (ends != null)
                    intent.putExtra(StringDecoder.decode(""), ends.getTime());
                if (params.has(StringDecoder.decode(""))) {
                    intent.putExtra(StringDecoder.decode(""), params.getString(StringDecoder.decode("")));
                }
                if (params.has(StringDecoder.decode(""))) {
                    intent.putExtra(StringDecoder.decode(""), params.getString(StringDecoder.decode("")));
                }
                // startActivityForResult needs an Activity. When the context is any other Context,
                // the cast fails and the catch starts the intent with FLAG_ACTIVITY_NEW_TASK,
                // which Android requires when starting an activity from outside an Activity.
                try {
                    ((Activity) mraidAd.getContext()).startActivityForResult(intent, 999);
                } catch (ClassCastException e) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mraidAd.getContext().startActivity(intent);
                }
            } else {
                mraidAd.triggerError(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (ParseException e) {
            mraidAd.triggerError(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure, including a missing key read by getString, is logged and then
            // reported to script through triggerError.
            mraidAd.triggerError(StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }
}
