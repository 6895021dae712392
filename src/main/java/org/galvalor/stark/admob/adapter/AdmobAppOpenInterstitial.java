/*
 * Adapts AdMob app open ads to the Stark ad framework. loadAd casts the generic parameters to
 * Stark types and builds one AdmobStaticAppOpenAd, which registers itself as a process lifecycle
 * observer and as an activity state listener for its placement. Loading goes through
 * AppOpenAd.load. On success the ad and its load time are stored and reported through succeed; on
 * failure the error code is mapped and passed to fail. Each time the app comes to the foreground,
 * showAd either shows a fresh cached ad in the tracked activity or requests a new one, and
 * dismissal clears the ad and loads again.
 */
package org.galvalor.stark.admob.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import unnamed.AdErrorMapper;
import unnamed.AdLoadListener;
import unnamed.AdLoadParams;
import unnamed.AdRegistry;
import unnamed.AdSdk;
import unnamed.AdStyle;
import unnamed.AdUtils;
import unnamed.ActivityStateListener;
import unnamed.BaseAdAdapter;
import unnamed.StarkAd;
import unnamed.StarkError;
import unnamed.StarkLoadListener;
import unnamed.StarkLoadParams;
import unnamed.StringDecoder;

/**
 * AdMob app open ad adapter that shows the ad when the app moves to the foreground.
 */

public class AdmobAppOpenInterstitial extends BaseAdAdapter {

    /**
     * Holds the ad built by the latest loadStaticAd call; each call replaces it, and destroy
     * forwards to it only when one exists.
     */
    private AdmobStaticAppOpenAd staticAd = null;

    @Override
    public void loadAd(Context context, final AdLoadParams adLoadParams, AdLoadListener listener) {
        // The casts assume the framework passes Stark subclasses; any other type throws
        // ClassCastException here.
        StarkLoadParams starkLoadParams = (StarkLoadParams) adLoadParams;
        StarkLoadListener starkLoadListener = (StarkLoadListener) listener;
        loadStaticAd(context, starkLoadParams, starkLoadListener);
    }

    @Override
    public void init(Context context) {
        super.init(context);

        // SDK init runs only when isSupport can load the probed class.
        if (isSupport()) {
            AdSdk.getInstance().init();
        }
    }

    @Override
    public String getSourceTag() {
        return StringDecoder.decode("");
    }

    @Override
    public String getSourceParseTag() {
        return StringDecoder.decode("");
    }

    @Override
    public void destroy() {
        if (staticAd != null) {
            staticAd.destroy();
        }
    }

    @Override
    public boolean isSupport() {
        // Class.forName throws rather than returning null when the class is missing, so the catch
        // that turns any Throwable into false decides the result.
        try {
            String testClass = StringDecoder.decode("");
            return Class.forName(testClass) != null;
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * The constructor registers the new object with the process lifecycle and the registry before
     * load is called on it.
     */
    public void loadStaticAd(Context context, final StarkLoadParams starkLoadParams, StarkLoadListener starkLoadListener) {
        staticAd = new AdmobStaticAppOpenAd(context, starkLoadParams, starkLoadListener);
        staticAd.load();
    }

    static class AdmobStaticAppOpenAd extends StarkAd<AppOpenAd> implements LifecycleObserver {
        /**
         * Age limit used by isAdAvailable; an ad loaded this many hours ago or more counts as
         * stale and is reloaded.
         */
        private final int expiryHours = 4;
        /**
         * Set by the registry callbacks below and passed to show; it is null after an onDestroy
         * until the next onStart or onResume.
         */
        private Activity currentActivity;
        /**
         * Static, so every instance in the process shares it: while one ad is on screen,
         * isAdLoaded and showAd treat all of them as showing.
         */
        private static boolean isShowing = false;
        private AppOpenAd appOpenAd;
        private Context context;
        private AppOpenAd.AppOpenAdLoadCallback loadCallback;
        /**
         * Epoch milliseconds of the last successful load; zero until then, but isFresh is reached
         * only once appOpenAd is non-null, and the same callback sets both.
         */
        private long loadTime = 0;

        public AdmobStaticAppOpenAd(Context context, StarkLoadParams starkLoadParams, StarkLoadListener
                loadListener) {
            super(context, starkLoadParams, loadListener);
            this.context = context;
            // Observing ProcessLifecycleOwner makes onStart below fire each time the whole app
            // moves to the foreground, not once per activity.
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

            // The listener is registered under this ad's placement ID.
            AdRegistry.getInstance(context).addActivityStateListener(getPlacementID(), new ActivityStateListener() {
                @Override
                public void onStart(Activity activity) {
                    currentActivity = activity;
                }

                @Override
                public void onCreate(Activity activity) {

                }

                @Override
                public void onResume(Activity activity) {
                    currentActivity = activity;
                }

                @Override
                public void onPause(Activity activity) {

                }

                @Override
                public void onStop(Activity activity) {

                }

                @Override
                public void onDestroy(Activity activity) {
                    currentActivity = null;
                }
            });
        }

        @Override
        public String getAdId() {
            return appOpenAd != null && appOpenAd.getResponseInfo() != null ?
                    appOpenAd.getResponseInfo().getResponseId() : "";
        }

        @Override
        public boolean isAdLoaded() {
            // Unlike isAdAvailable, this ignores the expiry window, so a stale ad still counts as
            // loaded here.
            return appOpenAd != null && !isShowing;
        }

        @Override
        public void onStarkAdLoad() {
            loadAppOpenAd(context);
        }

        public void loadAppOpenAd(Context context) {
            // Returns early when a fresh ad is held, so repeated calls from onStart or from the
            // dismiss callback don't request a replacement.
            if (isAdAvailable()) {
                return;
            }

            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        /**
                         * Called when an app open ad has loaded.
                         *
                         * @param ad the loaded app open ad.
                         */
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            // The expiry window checked by isFresh starts from this timestamp.
                            loadTime = (new Date()).getTime();
                            succeed(appOpenAd);
                        }

                        /**
                         * Called when an app open ad has failed to load.
                         *
                         * @param loadAdError the error.
                         */
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Only the numeric error code reaches the framework, translated by
                            // AdErrorMapper.
                            fail(AdErrorMapper.fromErrorCode(loadAdError.getCode()));
                        }
                    };

            AdRequest.Builder builder = new AdRequest.Builder();
            // The extras bundle is attached for the AdMob adapter class unless AdUtils says to
            // skip network extras.
            if (!AdUtils.skipNetworkExtras()) {
                Bundle extras = new Bundle();
                extras.putString(StringDecoder.decode(""), StringDecoder.decode(""));
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            AppOpenAd.load(context, getPlacementID(), builder.build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
        }

        /**
         * Check if app open ad is available to show.
         *
         * @return true if ad is available to show, false otherwise.
         */
        public boolean isAdAvailable() {
            return appOpenAd != null && isFresh(expiryHours);
        }

        /**
         * Check if app open ad is fresh, which is defined as having been loaded less than the given
         * number of hours before this method is called.
         *
         * @return true if ad is fresh, false otherwise.
         */
        private boolean isFresh(long expiryHours) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            // Example: with expiryHours 4 the limit is 14,400,000 ms. An ad loaded 3.5 hours ago
            // (12,600,000 ms) is fresh, and one loaded exactly 4 hours ago is not, because the
            // comparison is strict.
            return (dateDifference < (numMilliSecondsPerHour * expiryHours));
        }

        public void showAd() {
            // If the application is not an ad state or an ad is not available/already shown, then
            // load a new ad.
            if (isShowing || !isAdAvailable()) {
                // A showing ad and a missing or stale ad both take this reload path. loadAppOpenAd
                // returns at once if a fresh ad is still held, so while an ad is showing no new
                // request goes out.
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                loadAppOpenAd(context);
                return;
            }

            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
            FullScreenContentCallback showCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdImpression() {
                            // The framework is told the ad was displayed on impression, not when
                            // it takes the screen.
                            notifyAdDisplayed();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            AdmobAppOpenInterstitial.AdmobStaticAppOpenAd.this.appOpenAd = null;
                            // The reference is cleared first so that the reload below sends a
                            // request instead of returning early on the old ad.
                            isShowing = false;

                            loadAppOpenAd(context);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Set once the ad takes the screen, and cleared only on dismissal.
                            isShowing = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(showCallback);
            // If the last tracked activity was destroyed, currentActivity is null here, and that
            // is what the SDK receives.
            appOpenAd.show(currentActivity);
        }

        /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onStart() {
            // Runs on every process ON_START, so each return to the app either shows the cached ad
            // or starts a load for the next return.
            showAd();
            Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
        }

        @Override
        public AdStyle onStarkAdStyle() {
            return AdStyle.INTERSTITIAL;
        }

        @Override
        public StarkAd<AppOpenAd> onStarkAdSucceed(AppOpenAd appOpenAd) {
            // Returns itself as the StarkAd; setContentAd ignores its argument because appOpenAd
            // already holds the loaded ad.
            return this;
        }

        @Override
        public boolean needRecordAdAnalysisRecord() {
            return true;
        }

        @Override
        public void setContentAd(AppOpenAd appOpenAd) {

        }

        @Override
        public void destroy() {

        }

        @Override
        public void show() {
            try {
                // Goes through the same checks as the foreground path, so showing a stale or
                // already showing ad only starts a reload.
                showAd();
            } catch (Exception e) {
            }
        }

        @Override
        public void onStarkAdDestroy() {
        }

        @Override
        public boolean onStarkAdError(StarkError starkError) {
            return false;
        }
    }
}
