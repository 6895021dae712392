/*
 * Wraps AdColony rewarded video behind the gde adapter base. loadAd resolves an app id, builds an
 * AdColonyStaticRewardAd and calls load, whose onStarkAdLoad configures the SDK and requests an
 * interstitial for mPlacementId. The interstitial listener stores a filled ad and calls succeed,
 * or calls fail when the zone is not filled. show runs on the main thread and puts the ad into
 * AdcolonyStatic.mAdcolonyReward, and the SDK callbacks send display, click, dismiss and reward
 * events through that shared static field. onStarkAdDestroy clears both the SDK reward listener
 * and the static field.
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
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import unnamed.aum;
import unnamed.gcf;
import unnamed.gcg;
import unnamed.gch;
import unnamed.gcr;
import unnamed.gcz;
import unnamed.gde;
import unnamed.gea;
import unnamed.gkd;
import unnamed.gkq;
import unnamed.gkr;
import unnamed.gks;
import unnamed.gnf;
import unnamed.gnk;
import unnamed.gno;
import unnamed.gnq;
import unnamed.gnt;

/**
 * AdColony rewarded video adapter.
 */
public class AdColonyRewardAd extends gde<gks, gkr> {

    public static final boolean DEBUG = false;
    public static final String TAG = aum.a("");
    private static final String APP_ID = gnt.g() + aum.a("");

    /**
     * Holds only the ad built by the latest loadAd call; destroy forwards to it when present.
     */
    private AdColonyStaticRewardAd adColonyStaticRewardAd;

    /**
     * Cached across loads and looked up again only while it is empty or equal to the aum.a value
     * compared in loadAd.
     */
    private String appid;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public String getSourceTag() {
        return aum.a("");
    }

    @Override
    public String getSourceParseTag() {
        return aum.a("");
    }

    @Override
    public void destroy() {
        if (adColonyStaticRewardAd != null) {
            adColonyStaticRewardAd.destroy();
        }
        // After destroy, getLifecycleListener returns null.
        mLifecycleListener = null;
    }

    @Override
    public boolean isSupport() {
        try {
            // Class.forName never returns null, so this is true exactly when the named class
            // loads; any Throwable, including NoClassDefFoundError, falls through to false.
            if (Class.forName(aum.a("")) != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public gch getLifecycleListener() {
        return mLifecycleListener;
    }


    gch mLifecycleListener = new gcg() {
        @Override
        public void onDestroy(Activity activity) {
            super.onDestroy(activity);
            // Only activities whose simple class name contains the aum.a string trigger the gkd
            // call with this adapter's source tag.
            if (activity.getClass().getSimpleName().contains(aum.a(""))) {
                gkd.a().a(AdColonyRewardAd.this.getSourceTag());
            }
        }
    };

    @Override
    public void loadAd(Context context, gks params, gkr listener) {
        // If the lookup throws, the exception is printed and appid keeps its value, so the ad is
        // still built and onStarkAdLoad then fails with gcz.f.
        if (TextUtils.isEmpty(appid) || aum.a("").equals(appid)) {
            try {
                appid = gcr.a(context).b(APP_ID, gcf.a(context, APP_ID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adColonyStaticRewardAd = new AdColonyStaticRewardAd(context, params, listener, appid);
        adColonyStaticRewardAd.load();
    }

    static class AdColonyStaticRewardAd extends gkq<AdColonyStaticRewardAd> {


        private AdColonyInterstitial adColonyInterstitial;

        private String appid;

        private Handler uiHandler = new Handler(Looper.getMainLooper());
        /**
         * Set only in onRequestFilled and not reset in this class.
         */
        private boolean isReady;

        public AdColonyStaticRewardAd(Context context, gks params, gkr listener, String appid) {
            super(context, params, listener);
            this.appid = appid;
        }

        @Override
        public boolean needRecordAdAnalysisRecord() {
            return false;
        }

        @Override
        public boolean isAdLoaded() {
            return isReady;
        }

        @Override
        public gkq<AdColonyStaticRewardAd> onStarkAdSucceed(AdColonyStaticRewardAd interstitial) {
            return this;
        }

        @Override
        public boolean isExpired() {
            // Once an interstitial exists, its SDK expiry decides; before the first fill, the base
            // class does.
            if (adColonyInterstitial != null) {
                return adColonyInterstitial.isExpired();
            }
            return super.isExpired();
        }

        @Override
        public Boolean onStarkAdError(gcz error) {
            return false;
        }

        @Override
        public gnk onStarkAdStyle() {
            return gnk.e;
        }

        @Override
        public void setContentAd(AdColonyStaticRewardAd contentAd) {
        }

        @Override
        public void onStarkAdDestroy() {
            // Clears the SDK-wide reward listener and the shared static so later rewards are not
            // routed to this destroyed ad.
            AdColony.setRewardListener(null);
            if (adColonyInterstitial != null) {
                adColonyInterstitial.destroy();
            }
            AdcolonyStatic.mAdcolonyReward = null;
        }

        @Override
        public void onStarkAdLoad() {
            // Without a current activity the load fails with gcz.ak before any SDK call.
            Activity activity = gnq.a().b();
            if (activity == null) {
                fail(gcz.ak);
                return;
            }
            if (TextUtils.isEmpty(appid) || aum.a("").equals(appid)) {

                fail(gcz.f);
                return;
            }
            // GDPR is off by default; when gno.a() is true it becomes required and the consent
            // string changes.
            boolean isGDPRRequired = false;
            String consentString = aum.a("");
            if (gno.a()) {
                isGDPRRequired = true;
                consentString = aum.a("");
            }
            AdColony.configure(activity, new AdColonyAppOptions().setGDPRConsentString(consentString).setGDPRRequired(isGDPRRequired), appid, mPlacementId);
            AdColony.setRewardListener(adColonyRewardListener);
            // Skips the request while a held interstitial has not expired.
            if (adColonyInterstitial == null || adColonyInterstitial.isExpired()) {
                AdColony.requestInterstitial(mPlacementId, adcolonylistener);
            }

        }

        private AdColonyRewardListener adColonyRewardListener = new AdColonyRewardListener() {

            @Override
            public void onReward(AdColonyReward adColonyReward) {
                gnf rewardItem = new gnf();
                // Rewards are forwarded only when the SDK reports success and the static field is
                // set, which only show does.
                if (AdcolonyStatic.mAdcolonyReward != null && adColonyReward.success()) {
                    AdcolonyStatic.mAdcolonyReward.notifyRewarded(rewardItem);
                }
            }
        };
        private AdColonyInterstitialListener adcolonylistener = new AdColonyInterstitialListener() {

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                fail(gcz.j);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                if (AdcolonyStatic.mAdcolonyReward != null) {
                    AdcolonyStatic.mAdcolonyReward.notifyAdDisplayed();
                }
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                if (AdcolonyStatic.mAdcolonyReward != null) {
                    AdcolonyStatic.mAdcolonyReward.notifyAdDismissed();
                }
                // Closing the ad triggers the same gkd call as the lifecycle listener, using this
                // ad's source tag.
                gkd.a().a(sourceTag);
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                super.onExpiring(ad);
                // Re-requests with this same listener, so a later onRequestFilled replaces the
                // stored interstitial.
                AdColony.requestInterstitial(mPlacementId, this);
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                super.onClicked(ad);
                if (AdcolonyStatic.mAdcolonyReward != null) {
                    AdcolonyStatic.mAdcolonyReward.notifyAdClicked();
                }
            }

            @Override
            public void onRequestFilled(AdColonyInterstitial interstitial) {
                // The ad is stored before succeed so that show and isExpired see it as soon as the
                // caller reacts to success.
                adColonyInterstitial = interstitial;
                isReady = true;
                succeed(AdColonyStaticRewardAd.this);
            }
        };

        @Override
        public void show() {
            try {
                // Posted to the main looper. Expiry is checked again when the task runs, and a
                // missing or expired ad is simply not shown.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adColonyInterstitial != null && !adColonyInterstitial.isExpired()) {
                            // Set before show so onOpened finds this ad in the shared field.
                            AdcolonyStatic.mAdcolonyReward = AdColonyStaticRewardAd.this;
                            adColonyInterstitial.show();
                            gea.a();
                            gea.b();
                        }
                    }
                });

            } catch (Exception e) {
            }

        }
    }

}
