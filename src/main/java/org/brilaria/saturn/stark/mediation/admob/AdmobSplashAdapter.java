/*
 * Loads and shows a Google Mobile Ads app-open ad as a splash ad. loadMediationAd reads the unit
 * id and an optional orientation from serviceExtras, then initializes the SDK through
 * AdmobInitManager. On success, startLoadAd runs on the main thread and issues the load, and the
 * load callback stores the ad and reports to mLoadListener. isAdReady and show depend on that
 * stored ad, and destroy drops it along with both callbacks.
 */
package org.brilaria.saturn.stark.mediation.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Map;

import unnamed.StringDecoder;
import unnamed.ContextHolder;
import unnamed.InitHelper;
import unnamed.BaseSplashAdapter;
import unnamed.SplashEventListener;

public class AdmobSplashAdapter extends BaseSplashAdapter {

    private final static String TAG = StringDecoder.decode("");
    /**
     * Assigned only in onAdLoaded and cleared in destroy; whether it is null is what isAdReady,
     * show and getNetworkName test.
     */
    private AppOpenAd mAppOpenAd;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private FullScreenContentCallback fullScreenContentCallback;

    private String mUnitId = "";
    /**
     * After loadMediationAd normalizes it, this holds either the SDK's portrait or its landscape
     * constant, and it is passed unchanged to AppOpenAd.load.
     */
    private int orientation;

    @Override
    public boolean isAdReady() {
        return mAppOpenAd != null;
    }

    @Override
    public void loadMediationAd(final Context context, Map<String, Object> serviceExtras) {
        mUnitId = (String) serviceExtras.get(StringDecoder.decode(""));

        // A missing key yields null, which TextUtils.isEmpty treats as empty, so the load fails at
        // once without touching SDK initialization.
        if (TextUtils.isEmpty(mUnitId)) {
            if (mLoadListener != null) {
                mLoadListener.onLoadFailed(StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return;
        }

        // -1 matches neither orientation constant, so when the extra is absent the check below
        // turns it into portrait.
        orientation = -1;
        // The orientation extra is optional; unparsable values fall back to portrait below
        try {
            Object obj = serviceExtras.get(StringDecoder.decode(""));
            if (obj != null) {
                orientation = Integer.parseInt((String) obj);
            }
        } catch (Throwable e) {

        }
        // Any parsed number that is neither constant, such as 5, is replaced by portrait, just
        // like an unparsable string.
        if (orientation != AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT && orientation != AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE) {
            orientation = AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT;
        }
        // The application context is passed to initialization; on success, loading is posted to
        // the main thread with postOnMain, while failure goes straight to the listener.
        AdmobInitManager.getInstance().initSDK(context.getApplicationContext(), serviceExtras, new InitHelper.InitCallback() {
            @Override
            public void initSuccess() {
                postOnMain(() -> startLoadAd(context));
            }

            @Override
            public void initFail(String msg) {
                if (mLoadListener != null) {
                    mLoadListener.onLoadFailed(StringDecoder.decode(""), msg);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // After this isAdReady returns false and show returns without doing anything until a new
        // load succeeds.
        loadCallback = null;
        fullScreenContentCallback = null;
        mAppOpenAd = null;
    }

    @Override
    public String getMediationPlacementId() {
        return mUnitId;
    }

    @Override
    public String getMediationSDKVersion() {
        return AdmobInitManager.getInstance().getMediationSDKClass();
    }

    @Override
    public String getMediationName() {
        return AdmobInitManager.getInstance().getMediationName();
    }

    @Override
    public String getNetworkName() {
        // With no loaded ad there is no response to ask, so the network name is unknown.
        if (mAppOpenAd == null) {
            return null;
        }
        ResponseInfo responseInfo = mAppOpenAd.getResponseInfo();
        // If getResponseInfo returned null, the call below throws NullPointerException, which is
        // caught so the method returns null instead.
        try {
            return responseInfo.getMediationAdapterClassName();
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public String getNetworkPlacementId() {
        return null;
    }

    @Override
    public String getNetworkSDKVersion() {
        return null;
    }

    @Override
    public void show(Activity activity) {
        // Show is a no-op without a loaded ad; callers are expected to check isAdReady first.
        if (mAppOpenAd == null) {
            return;
        }

        fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        if (mCustomSplashEventListener != null) {
                            SplashEventListener listener = mCustomSplashEventListener;
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        if (mCustomSplashEventListener != null) {
                            SplashEventListener listener = mCustomSplashEventListener;
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (mCustomSplashEventListener != null) {
                            SplashEventListener listener = mCustomSplashEventListener;
                        }
                    }
                };
        // The callback is attached before show so that every event from this display reaches it.
        mAppOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

        mAppOpenAd.show(activity);
    }

    private void startLoadAd(Context context) {
        // A context held by ContextHolder, when present, replaces the context passed from
        // loadMediationAd.
        if (ContextHolder.get().getContext() != null) {
            context = ContextHolder.get().getContext();
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdLoaded(AppOpenAd appOpenAd) {
                        // Success is logged with 200, whereas failures below log the SDK's own
                        // error code and message.
                        logRealResponse(200, StringDecoder.decode(""));
                        mAppOpenAd = appOpenAd;
                        // Each paid event reports the ad value together with the tracker info and
                        // the ad's response info through AdmobLogger.
                        mAppOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                AdmobLogger.reportImpress(getTrackerInfo(), mAppOpenAd.getResponseInfo(), adValue);
                            }
                        });
                        if (mLoadListener != null) {
                            mLoadListener.onLoadSuccess(null);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        logRealResponse(loadAdError.getCode(), loadAdError.getMessage());
                        if (mLoadListener != null) {
                            // The numeric code is turned into a string by concatenation, so code 3
                            // is reported as "3".
                            mLoadListener.onLoadFailed(loadAdError.getCode() + "", loadAdError.getMessage());
                        }
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        // AppOpenAd.load returns before the ad arrives, so the request is logged right after
        // dispatch and the outcome arrives later in loadCallback.
        AppOpenAd.load(context, mUnitId, request, orientation, loadCallback);
        logRealRequest();
    }

}
