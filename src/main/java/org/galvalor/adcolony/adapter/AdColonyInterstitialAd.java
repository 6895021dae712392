/*
 * Adapts AdColony interstitials to the AdAdapter framework. loadAd lazily creates one
 * AdColonyStaticInterstitialAd per adapter and calls load on it. onStarkAdLoad refuses to start
 * while InterstitialRegistry or LoadRegistry counts an entry under its key, then resolves an app
 * id, configures AdColony with GDPR options and requests an interstitial. The listener keeps both
 * registries in step: a sent request is marked in LoadRegistry until it is filled or not filled,
 * and a filled ad sits in InterstitialRegistry until it closes, expires or is destroyed. show
 * posts to the main thread and plays the stored ad only while isAdLoaded is set.
 */
package org.galvalor.adcolony.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import unnamed.AdAdapter;
import unnamed.AdAnalytics;
import unnamed.AdConfig;
import unnamed.AdError;
import unnamed.AdStyle;
import unnamed.AppConfig;
import unnamed.AppPreferences;
import unnamed.ActivityTracker;
import unnamed.BaseInterstitialAd;
import unnamed.GdprHelper;
import unnamed.InterstitialListener;
import unnamed.InterstitialParams;
import unnamed.InterstitialRegistry;
import unnamed.LoadRegistry;
import unnamed.Strings;

public class AdColonyInterstitialAd extends AdAdapter<InterstitialParams, InterstitialListener> {

    public static final boolean DEBUG = false;
    public static final String TAG = Strings.get("");
    /**
     * Created on the first loadAd and reused afterwards, so the params and listener passed to
     * later calls are not applied.
     */
    private AdColonyStaticInterstitialAd adColonyStaticInterstitialAd;

    @Override
    public String getSourceTag() {
        return Strings.get("");
    }

    @Override
    public String getSourceParseTag() {
        return Strings.get("");
    }

    @Override
    public void destroy() {
        if (adColonyStaticInterstitialAd != null) {
            adColonyStaticInterstitialAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns a non-null Class or throws, so this reports whether the
            // named class can be loaded; any Throwable, linkage errors included, gives false.
            if (Class.forName(Strings.get("")) != null)
                return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, InterstitialParams interstitialParams, InterstitialListener interstitialListener) {
        if (adColonyStaticInterstitialAd == null) {
            adColonyStaticInterstitialAd = new AdColonyStaticInterstitialAd(context, interstitialParams, interstitialListener);
        }

        adColonyStaticInterstitialAd.load();
    }

    static class AdColonyStaticInterstitialAd extends BaseInterstitialAd<AdColonyInterstitial> {

        public static final boolean DEBUG = false;
        public static final String TAG = Strings.get("");

        private Context mContext;
        private AdColonyInterstitial mInterstitialAd;
        /**
         * Bound to the main looper, so show can be called from any thread while AdColony's show
         * still runs on the UI thread.
         */
        private Handler uiHandler = new Handler(Looper.getMainLooper());

        /**
         * Set in onRequestFilled and cleared on close, expiry, destroy or a new load; it gates
         * show and the registry removal in destroy.
         */
        private boolean isAdLoaded;
        /**
         * Key used both for the preference lookup and for the manifest metadata fallback, built
         * from AdConfig's prefix plus a fixed suffix.
         */
        private static final String APP_ID = AdConfig.getKeyPrefix() + Strings.get("");
        /**
         * Kept across loads, so once a usable id is found later loads skip preferences and
         * metadata.
         */
        private String appid;

        public AdColonyStaticInterstitialAd(Context context, InterstitialParams params, InterstitialListener listener) {
            super(context, params, listener);
            this.mContext = context;
        }

        @Override
        public boolean isAdLoaded() {
            return isAdLoaded;
        }

        @Override
        public AdStyle onStarkAdStyle() {
            return AdStyle.INTERSTITIAL;
        }

        @Override
        public void show() {
            try {
                // The Runnable checks the ad and flag when it runs rather than when it is posted,
                // so an ad closed in between is not shown.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mInterstitialAd != null && isAdLoaded) {
                            boolean success = mInterstitialAd.show();
                            if (success) {
                                AdAnalytics.recordShow();
                                AdAnalytics.recordDisplay();
                            } else {
                                // A false return from AdColony's show is reported to the listener
                                // as a dismissal; isAdLoaded and the registry entry are left as
                                // they were.
                                notifyAdDismissed();
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        public void setContentAd(AdColonyInterstitial adColonyInterstitial) {

        }

        @Override
        public void destroy() {
            // Releases the AdColony ad. The registry entry is removed only if an ad was loaded,
            // and the flag is cleared then, so a second destroy does not remove it again.
            if (mInterstitialAd != null) {
                mInterstitialAd.destroy();
            }
            if (isAdLoaded) {
                isAdLoaded = false;
                InterstitialRegistry.getInstance().remove(Strings.get(""));
            }
        }

        @Override
        public void onStarkAdLoad() {
            // An interstitial already held in InterstitialRegistry blocks a new request, reported
            // as INTERSTITIAL_LOADING.
            if (InterstitialRegistry.getInstance().count(Strings.get("")) > 0) {
                fail(AdError.INTERSTITIAL_LOADING);
                return;
            }

            // A request still pending in LoadRegistry also blocks, reported as BANNER_LOADING.
            if (LoadRegistry.getInstance().count(Strings.get("")) > 0) {
                fail(AdError.BANNER_LOADING);
                return;
            }

            isAdLoaded = false;
            // The id is looked up only when the cache is empty or equals a fixed string. The
            // preference wins, and AppConfig's manifest metadata is its default. An exception
            // leaves appid unchanged for the check below.
            if (TextUtils.isEmpty(appid) || Strings.get("").equals(appid)) {
                try {
                    AppPreferences appPreferences = AppPreferences.getInstance(mContext);
                    appid = appPreferences.getString(AdColonyStaticInterstitialAd.APP_ID, AppConfig.getMeta(mContext, AdColonyStaticInterstitialAd.APP_ID));
                } catch (Exception e) {
                }
            }

            // Only a non-empty id that differs from that same fixed string goes on; anything else
            // fails with INVALID_APP_ID.
            if (!TextUtils.isEmpty(appid) && !Strings.get("").equals(appid)) {
                Activity activity = ActivityTracker.getInstance().getTopActivity();
                // configure below is given this Activity, so with no top Activity the load fails
                // with NO_ACTIVITY.
                if (activity == null) {
                    fail(AdError.NO_ACTIVITY);
                    return;
                }
                String consentString;
                boolean gdprRequired;
                // The consent string and the required flag are chosen together from GdprHelper and
                // go into one AdColonyAppOptions.
                if (GdprHelper.isGdpr()) {
                    consentString = Strings.get("");
                    gdprRequired = true;
                } else {
                    consentString = Strings.get("");
                    gdprRequired = false;
                }
                AdColonyAppOptions adColonyAppOptions = new AdColonyAppOptions().setGDPRConsentString(consentString).setGDPRRequired(gdprRequired);
                AdColony.configure(activity, adColonyAppOptions, appid, getPlacementID());
                AdColony.requestInterstitial(getPlacementID(), adcolonylistener);
                // Marks the request as pending after it is sent. onRequestFilled and
                // onRequestNotFilled clear the mark, and while it stays the LoadRegistry check
                // above rejects further loads.
                LoadRegistry.getInstance().add(Strings.get(""));
            } else {
                fail(AdError.INVALID_APP_ID);
            }
        }

        @Override
        public BaseInterstitialAd<AdColonyInterstitial> onStarkAdSucceed(AdColonyInterstitial adColonyInterstitial) {
            return this;
        }

        @Override
        public void onStarkAdDestroy() {

        }

        @Override
        public boolean onStarkAdError(AdError error) {
            return false;
        }

        @Override
        public boolean isExpired() {
            // Once an ad exists, AdColony's own expiry decides; before that the base class does.
            if (mInterstitialAd != null) {
                return mInterstitialAd.isExpired();
            }
            return super.isExpired();
        }

        @Override
        public boolean needRecordAdAnalysisRecord() {
            return false;
        }

        /**
         * Built when the object is constructed, so this one listener serves every request made by
         * it.
         */
        AdColonyInterstitialListener adcolonylistener = new AdColonyInterstitialListener() {

            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                // A null ad changes nothing here, so the LoadRegistry mark is not removed on this
                // path.
                if (adColonyInterstitial != null) {
                    mInterstitialAd = adColonyInterstitial;
                    isAdLoaded = true;
                    AdColonyStaticInterstitialAd.this.succeed(adColonyInterstitial);
                    InterstitialRegistry.getInstance().add(Strings.get(""));
                    LoadRegistry.getInstance().remove(Strings.get(""));
                }
            }

            @Override
            public void onClicked(AdColonyInterstitial adColonyInterstitial) {
                super.onClicked(adColonyInterstitial);
                AdColonyStaticInterstitialAd.this.notifyAdClicked();
            }

            @Override
            public void onOpened(AdColonyInterstitial adColonyInterstitial) {
                super.onOpened(adColonyInterstitial);
                AdColonyStaticInterstitialAd.this.notifyAdDisplayed();
            }

            @Override
            public void onClosed(AdColonyInterstitial adColonyInterstitial) {
                super.onClosed(adColonyInterstitial);
                AdColonyStaticInterstitialAd.this.notifyAdDismissed();
                // Closing ends this ad. The flag drops so a later show does nothing, and the
                // InterstitialRegistry entry goes so the next load is not blocked.
                isAdLoaded = false;
                InterstitialRegistry.getInstance().remove(Strings.get(""));
            }

            @Override
            public void onExpiring(AdColonyInterstitial adColonyInterstitial) {
                super.onExpiring(adColonyInterstitial);
                // Expiry frees the entry the same way but reports nothing to the listener.
                isAdLoaded = false;
                InterstitialRegistry.getInstance().remove(Strings.get(""));
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                // NO_FILL is reported first, then the pending mark is cleared so a new load can
                // start.
                AdColonyStaticInterstitialAd.this.fail(AdError.NO_FILL);
                LoadRegistry.getInstance().remove(Strings.get(""));
            }
        };
    }
}
