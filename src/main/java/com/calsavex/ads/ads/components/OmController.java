/*
 * Wraps the IAB Open Measurement SDK (OMID) behind a lazily created single instance. init
 * activates the SDK once with the application context, then builds the partner and loads the
 * measurement script from a classpath resource. Those two fields feed the session contexts built
 * later, so init must run first. HTML ads use createHtmlAdSession with a WebView plus
 * injectScriptContentIntoHtml, while video ads use createVideoAdSession with verification
 * resources read from a JSON array. callVideoEvent turns playback event strings into MediaEvents
 * calls, and impressionOccured sends the loaded and impression signals for a session.
 */
package com.calsavex.ads.ads.components;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.calsavex.ads.Controller;
import com.calsavex.ads.ads.tools.Utils;
import com.calsavex.ads.exceptions.ErrorLevel;
import com.iab.omid.library.displayio.Omid;
import com.iab.omid.library.displayio.ScriptInjector;
import com.iab.omid.library.displayio.adsession.AdEvents;
import com.iab.omid.library.displayio.adsession.AdSession;
import com.iab.omid.library.displayio.adsession.AdSessionConfiguration;
import com.iab.omid.library.displayio.adsession.AdSessionContext;
import com.iab.omid.library.displayio.adsession.CreativeType;
import com.iab.omid.library.displayio.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.displayio.adsession.ImpressionType;
import com.iab.omid.library.displayio.adsession.Owner;
import com.iab.omid.library.displayio.adsession.Partner;
import com.iab.omid.library.displayio.adsession.VerificationScriptResource;
import com.iab.omid.library.displayio.adsession.media.MediaEvents;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OmController {
    /**
     * Measurement script text, null until init activates the SDK; it is injected into HTML pages
     * and passed to native video session contexts.
     */
    private String scriptContent;
    /**
     * Partner identity given to every session context; stays null until init succeeds.
     */
    public Partner partner;

    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    private static OmController instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private OmController() {
    }

    /**
     * Builds the OMID partner from a name and a version string.
     */
    private Partner buildPartner() {
        return Partner.createPartner(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
    }

    /**
     * Reads a resource bundled with this class into a string using the named charset; init stores
     * the result as scriptContent.
     */
    private String readScriptContent() {
        return Utils.getStringFromStream(
                getClass().getResourceAsStream(unnamed.StringDecoder.decode("")),
                Charset.forName(unnamed.StringDecoder.decode("")));
    }

    public static OmController getInstance() {
        if (instance == null) {
            instance = new OmController();
        }
        return instance;
    }


    /**
     * Compares the event string against each known name in turn and fires the matching MediaEvents
     * call; a string that matches nothing does nothing. An IllegalStateException from any branch
     * is logged instead of thrown.
     */
    public void callVideoEvent(MediaEvents adMediaEvents, String event, VideoPlayer videoPlayer) {
        try {
            if (event.equals(unnamed.StringDecoder.decode(""))) {
                Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode("") + videoPlayer.getVolumeLevel());
                // start takes the player's duration, cast to float, and its current volume; if the
                // SDK rejects these arguments, the error is reported to Controller as a warning.
                try {
                    adMediaEvents.start((float) videoPlayer.getDuration(), videoPlayer.getVolumeLevel());
                } catch (IllegalArgumentException e) {
                    Controller.getInstance().logError(e.getMessage(), Log.getStackTraceString(e), ErrorLevel.ErrorLevelWarning);
                    e.printStackTrace();
                }
            } else if (event.equals(unnamed.StringDecoder.decode(""))) {
                Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
                adMediaEvents.firstQuartile();
            } else if (event.equals(unnamed.StringDecoder.decode(""))) {
                Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
                adMediaEvents.midpoint();
            } else if (event.equals(unnamed.StringDecoder.decode(""))) {
                Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
                adMediaEvents.thirdQuartile();
            } else if (event.equals(unnamed.StringDecoder.decode(""))) {
                Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
                adMediaEvents.complete();
            } else if (event.equals(unnamed.StringDecoder.decode(""))) {
                Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
                adMediaEvents.pause();
            } else if (event.equals(unnamed.StringDecoder.decode(""))) {
                Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
                adMediaEvents.resume();
            } else if (event.equals(unnamed.StringDecoder.decode(""))
                    || event.equals(unnamed.StringDecoder.decode(""))) {
                Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode("") + videoPlayer.getVolumeLevel());
                adMediaEvents.volumeChange(videoPlayer.getVolumeLevel());
            } else if (event.equals(unnamed.StringDecoder.decode(""))) {
                Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
                adMediaEvents.skipped();
            }
        } catch (IllegalStateException e) {
            Log.e(unnamed.StringDecoder.decode(""), e.getLocalizedMessage());
        }
    }

    /**
     * Returns null when the SDK is not active. The configuration marks the creative as HTML
     * display with a viewable impression, native ownership of impression and media events, and
     * isolated verification scripts.
     */
    public AdSession createHtmlAdSession(WebView view, View[] obstructions) {
        if (!Omid.isActive()) {
            Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
            return null;
        }

        AdSessionConfiguration sessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(CreativeType.HTML_DISPLAY,
                ImpressionType.VIEWABLE, Owner.NATIVE, Owner.NATIVE, true);

        AdSession adSession = AdSession.createAdSession(sessionConfiguration,
                createHtmlAdSessionContext(view));

        // Registers the WebView as the view whose geometry and visibility are measured.
        adSession.registerAdView(view);

        // A null array or null entries are skipped. Each obstruction is marked NOT_VISIBLE with no
        // detailed reason, and a failure on one is printed so that the rest still register.
        if (obstructions != null) {
            for (View obstruction : obstructions) {
                if (obstruction != null) {
                    try {
                        adSession.addFriendlyObstruction(
                                obstruction,
                                FriendlyObstructionPurpose.NOT_VISIBLE,
                                null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Starts tracking only after the view and obstructions are in place.
        adSession.start();
        Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));

        return adSession;
    }


    /**
     * Returns null when the SDK is not active. Each JSON entry supplies a vendor key, a URL and a
     * parameter string; an entry with a malformed URL or rejected arguments is skipped while the
     * others are still added.
     */
    public AdSession createVideoAdSession(View view, JSONArray verificationParameters, View[] obstructions) {
        if (!Omid.isActive()) {
            Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
            return null;
        }
        List<VerificationScriptResource> resources = new ArrayList<VerificationScriptResource>();
        for (int i = 0; i < verificationParameters.length(); i++) {
            try {
                String vendorKey = verificationParameters.optJSONObject(i).optString(unnamed.StringDecoder.decode(""));
                URL url = new URL(verificationParameters.optJSONObject(i).optString(unnamed.StringDecoder.decode("")));
                String parameters = verificationParameters.optJSONObject(i).optString(unnamed.StringDecoder.decode(""));
                resources.add(VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, url, parameters));
                Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode("") + vendorKey
                        + unnamed.StringDecoder.decode("") + url + unnamed.StringDecoder.decode("") + parameters);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        // Stays null if configuration or session creation throws IllegalArgumentException, so
        // callers can receive null.
        AdSession adSession = null;
        try {
            AdSessionConfiguration sessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(CreativeType.VIDEO,
                    ImpressionType.VIEWABLE, Owner.NATIVE, Owner.NATIVE, true);

            // The native context carries the partner, the script loaded by init, the collected
            // verification resources, an empty content URL and no custom reference data.
            adSession = AdSession.createAdSession(sessionConfiguration,
                    AdSessionContext.createNativeAdSessionContext(
                            this.partner,
                            this.scriptContent,
                            resources, "", null));

            // Unlike the HTML path, this method returns the session without calling start().
            adSession.registerAdView(view);

            Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));

            if(obstructions!=null) {
                for(View obstruction : obstructions) {
                    if(obstruction!=null) {
                        try {
                            adSession.addFriendlyObstruction(
                                    obstruction,
                                    FriendlyObstructionPurpose.NOT_VISIBLE,
                                    null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            return adSession;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return adSession;
    }

    /**
     * Ignores a null session and creates AdEvents when none is passed in. loaded and
     * impressionOccurred run in separate try blocks, so the impression is still attempted if
     * loaded fails; if AdEvents creation failed, the second call fails too and is caught.
     */
    public void impressionOccured(AdSession adSession, AdEvents adEvents) {
        if(adSession==null) {
            return;
        }
        try {
            if (adEvents == null) {
                adEvents = AdEvents.createAdEvents(adSession);
            }

            adEvents.loaded();
            Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            adEvents.impressionOccurred();
            Log.i(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Activates the SDK only when it is not already active. The partner and script are loaded only
     * if activation succeeds; when the SDK was already active, nothing changes. Exceptions are
     * printed, not thrown.
     */
    public void init(Context context) {
        try {
            if (!Omid.isActive()) {
                Omid.activate(context.getApplicationContext());
                if (Omid.isActive()) {
                    this.partner = this.buildPartner();
                    this.scriptContent = this.readScriptContent();
                } else {
                    Log.e(unnamed.StringDecoder.decode(""), unnamed.StringDecoder.decode(""));
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inserts the measurement script into the given HTML through ScriptInjector; scriptContent is
     * null unless init has succeeded.
     */
    public String injectScriptContentIntoHtml(String html) {
        return ScriptInjector.injectScriptContentIntoHtml(this.scriptContent, html);
    }

    /**
     * The HTML context has no script resources because the script is injected into the page
     * itself; it uses an empty content URL and no custom reference data.
     */
    private AdSessionContext createHtmlAdSessionContext(WebView view) {
        return AdSessionContext.createHtmlAdSessionContext(this.partner,
                view, "", null);
    }
}
