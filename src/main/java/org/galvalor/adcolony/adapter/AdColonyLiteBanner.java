/*
 * Adapts AdColony banner views to the AdAdapter framework through a loader and a native-ad
 * wrapper. Each loadAd builds a fresh AdcolonyBannerAdLoader and calls load. Its onStarkAdLoad
 * reads the app id from manifest metadata, configures AdColony with the top Activity and GDPR
 * options, and requests a BANNER-sized AdColonyAdView. onStarkAdSucceed wraps a delivered view in
 * an AdcolonyStaticBannerAd. The wrapper moves the view into the holder's FrameLayout in
 * onPrepare, reports impressions through an ImpressionTracker on the holder's main view, and
 * destroys the view in onDestroy.
 */
package org.galvalor.adcolony.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAdSize;
import com.adcolony.sdk.AdColonyAdView;
import com.adcolony.sdk.AdColonyAdViewListener;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyZone;

import java.util.List;

import org.json.JSONException;

import unnamed.ActivityTracker;
import unnamed.AdAdapter;
import unnamed.AdError;
import unnamed.AdLoader;
import unnamed.AdStyle;
import unnamed.AppConfig;
import unnamed.AppContextHolder;
import unnamed.BannerListener;
import unnamed.BannerParams;
import unnamed.BaseNativeAd;
import unnamed.GdprHelper;
import unnamed.ImpressionCallback;
import unnamed.ImpressionTracker;
import unnamed.NativeViewHolder;
import unnamed.Strings;

public class AdColonyLiteBanner extends AdAdapter<BannerParams, BannerListener> {


    private static final boolean DEBUG = false;
    private static final String TAG = Strings.get("");


    static class AdcolonyStaticBannerAd extends BaseNativeAd<AdColonyAdView> implements ImpressionCallback {

        /**
         * The AdColony view given at construction; onPrepare reparents it and onDestroy destroys
         * it.
         */
        private AdColonyAdView mAdView;
        /**
         * The last FrameLayout the view was put in; clear empties it when no ViewGroup is passed.
         */
        private ViewGroup container;
        private ImpressionTracker mImpressionTracker;

        public AdcolonyStaticBannerAd(Context context, AdLoader<AdColonyAdView> adLoader, AdColonyAdView sourceObj) {
            super(context, adLoader, sourceObj);
            mAdView = sourceObj;
        }

        @Override
        public void onPrepare(NativeViewHolder viewHolder, List<? extends View> list) {
            try {
                // Only a FrameLayout container receives the ad; any other holder leaves it
                // unattached.
                if (viewHolder.container != null && viewHolder.container instanceof FrameLayout) {
                    container = viewHolder.container;
                    // Existing children are dropped first, so the container ends up holding just
                    // the ad view.
                    container.removeAllViews();
                    if (container.getChildCount() == 0) {
                        if (mAdView != null) {
                            // A View can have only one parent and addView throws
                            // IllegalStateException otherwise, so the ad is detached first.
                            // Detaching uses removeAllViews, so the old parent loses its other
                            // children too.
                            ViewGroup parent = (ViewGroup) mAdView.getParent();
                            if (parent != null) {
                                parent.removeAllViews();
                            }
                            container.addView(mAdView);
                        }
                    }
                }

            } catch (Exception e) {
            }
        }


        @Override
        public void onSupplementImpressionTracker(NativeViewHolder viewHolder, List<? extends View> list) {
            // Without a main view no tracker is made. The tracker is built once and reused, so it
            // stays tied to the first main view it was given.
            if (viewHolder.mainView == null) {
                return;
            }
            if (mImpressionTracker == null) {
                mImpressionTracker = new ImpressionTracker(viewHolder.mainView);
            }
            if (viewHolder.container != null) {
                // This object is the callback, so when the tracker reports the container,
                // recordImpression calls notifyAdImpressed.
                mImpressionTracker.track(viewHolder.container, this);
            }
        }


        @Override
        public void clear(android.view.View view) {
            super.clear(view);
            // A ViewGroup argument is emptied itself; otherwise the remembered container is
            // emptied, if there is one.
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            } else if (container != null) {
                container.removeAllViews();
            }
        }

        @Override
        public void setContentNative(AdColonyAdView adColonyAdView) {
            // Enables impression tracking and disables click tracking through the options builder;
            // the passed view is not read.
            BaseNativeAd.Options.DEFAULT.of(this)
                    .setImpressionTracking(true)
                    .setClickTracking(false)
                    .build();
        }

        @Override
        public void recordImpression(View view) {
            notifyAdImpressed();
        }

        /**
         * This object keeps no impression state of its own: this always returns false, the setter
         * does nothing, and both minimum thresholds below return 0.
         */
        @Override
        public boolean isImpressionRecorded() {
            return false;
        }

        @Override
        public void setImpressionRecorded() {

        }

        @Override
        public int getImpressionMinPercentageViewed() {
            return 0;
        }

        @Override
        public int getImpressionMinTimeViewed() {
            return 0;
        }

        @Override
        public boolean needRecordAdAnalysisRecord() {
            return false;
        }

        @Override
        public void onDestroy() {
            // Only the AdColony view is destroyed; the container and tracker references are kept.
            if (mAdView != null) {
                mAdView.destroy();
            }
        }
    }

    static class AdcolonyBannerAdLoader extends AdLoader<AdColonyAdView> {

        /**
         * Manifest metadata key the app id is read from.
         */
        private static final String APP_ID = Strings.get("");
        private AdColonyAdView mAdView;
        /**
         * Each loadAd makes a new loader, so this cache only lasts for the one loader.
         */
        private String appid;
        private boolean isLoadedBannerAd;
        private boolean isAdLoaded;
        private AdcolonyStaticBannerAd adcolonyStaticBannerAd;

        public AdcolonyBannerAdLoader(Context context, BannerParams params, BannerListener listener) {
            super(context, params, listener);
        }

        @Override
        public AdStyle onStarkAdStyle() {
            return AdStyle.BANNER;
        }


        @Override
        public void onStarkAdLoad() {
            // Metadata is read only while appid is empty, and only an exception fails with
            // INVALID_APP_ID; an empty result still goes on to configure.
            if (TextUtils.isEmpty(appid)) {
                try {
                    appid = AppConfig.getMeta(getMContext(), APP_ID);
                } catch (Exception e) {
                    fail(AdError.INVALID_APP_ID);
                    return;
                }
            }

            // configure is given this Activity, so with no top Activity the load fails with
            // NO_ACTIVITY.
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            if (activity == null) {
                fail(AdError.NO_ACTIVITY);
                return;
            }

            String consentString;
            boolean gdprRequired;
            if (GdprHelper.isGdpr()) {
                consentString = Strings.get("");
                gdprRequired = true;
            } else {
                consentString = Strings.get("");
                gdprRequired = false;
            }

            AdColonyAppOptions adColonyAppOptions = new AdColonyAppOptions()
                    .setGDPRConsentString(consentString)
                    .setGDPRRequired(gdprRequired);

            // configure runs on every load with the current consent options, before the view is
            // requested.
            AdColony.configure(activity, adColonyAppOptions, appid, getPlacementId());

            // Only fill and no-fill reach the loader; the click, close, leave and open callbacks
            // do nothing here.
            AdColonyAdViewListener listener = new AdColonyAdViewListener() {
                @Override
                public void onRequestFilled(AdColonyAdView ad) {
                    AdcolonyBannerAdLoader.this.succeed(ad);
                }

                @Override
                public void onRequestNotFilled(AdColonyZone zone) {
                    AdcolonyBannerAdLoader.this.fail(AdError.NO_FILL);
                }

                @Override
                public void onClicked(AdColonyAdView ad) {
                }

                @Override
                public void onClosed(AdColonyAdView ad) {
                }

                @Override
                public void onLeftApplication(AdColonyAdView ad) {
                }

                @Override
                public void onOpened(AdColonyAdView ad) {
                }
            };

            // Requests a standard banner-sized view for the same placement; the outcome arrives at
            // the listener above.
            AdColony.requestAdView(getPlacementId(), listener, AdColonyAdSize.BANNER, new AdColonyAdOptions());
        }

        @Override
        public void onStarkAdDestroy() {
        }

        @Override
        public boolean onStarkAdError(AdError error) {
            return false;
        }

        @Override
        public BaseNativeAd<AdColonyAdView> onStarkAdSucceed(AdColonyAdView ad) {
            // Wraps the delivered view using the application context from AppContextHolder and
            // keeps the wrapper in a field.
            adcolonyStaticBannerAd = new AdcolonyStaticBannerAd(AppContextHolder.context, this, ad);
            return adcolonyStaticBannerAd;
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public String getSourceTag() {
        return Strings.get("");
    }

    @Override
    public String getSourceParseTag() {
        return Strings.get("");
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName either returns a non-null Class or throws, so this reports whether the
            // named class can be loaded; any Throwable gives false.
            if (Class.forName(Strings.get("")) != null)
                return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public void loadAd(Context context, BannerParams bannerParams, BannerListener bannerListener) throws JSONException {
        // A new loader on each call, built on AppContextHolder.context; the context argument is
        // not used.
        AdcolonyBannerAdLoader adcolonyBannerAdLoader = new AdcolonyBannerAdLoader(AppContextHolder.context, bannerParams, bannerListener);
        adcolonyBannerAdLoader.load();
    }

    @Override
    public void destroy() {
    }

}
