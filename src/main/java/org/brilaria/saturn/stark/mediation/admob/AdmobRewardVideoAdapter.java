/*
 * Loads and shows a rewarded video through the Google Mobile Ads SDK for the mediation layer.
 * loadMediationAd checks the unit id, initialises the SDK through AdmobInitManager and, on
 * success, hands init to postOnMain, and init calls RewardedAd.load. The load callback stores the
 * RewardedAd, marks it ready and attaches paid-event and full-screen callbacks that forward to
 * AdmobLogger and mCustomRewardVideoEventListener, then signals mLoadListener. show clears the
 * ready flag before presenting, so isAdReady is true only between a successful load and the next
 * show; destroy drops the ad reference.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;

import unnamed.apr;
import unnamed.fzc;
import unnamed.fzk;
import unnamed.gbp;

public class AdmobRewardVideoAdapter extends gbp {

    private static final String TAG = apr.a("c8YPVNUdjPhfnmm03OClsw==3dd471aef92fe9ae519f325a7cb7aeb7");

    private RewardedAd mRewardedAd;

    private boolean isAdReady;
    /**
     * Starts empty, so getMediationPlacementId gives an empty string before any load; a load then
     * overwrites it with whatever the map holds.
     */
    private String mUnitId ="";

    @Override
    public String getNetworkPlacementId() {
        return null;
    }

    @Override
    public String getNetworkSDKVersion() {
        return null;
    }

    @Override
    public void loadMediationAd(final Context context, Map<String, Object> paramMap) {
        // A missing key yields null, which TextUtils.isEmpty treats as empty; a value of another
        // type makes the String cast throw.
        mUnitId = (String)paramMap.get(apr.a("nDP8x7xHRAUizy9M6Yg3EQ==50372090c3df9926875fb195c3224460"));
        if (TextUtils.isEmpty(mUnitId)){
           if (mLoadListener!=null) {
                mLoadListener.a(apr.a("UT3yt6vef1K5wsru5Knf3w==f269192473ad0308bd188ca727c261eb"),apr.a("UT3yt6vef1K5wsru5Knf3w==f269192473ad0308bd188ca727c261eb"));
           }
            return;
        }

        // The SDK init gets the application context, while init below is given the caller's
        // original context.
        AdmobInitManager.getInstance().initSDK(context.getApplicationContext(),paramMap,new fzk.a_2(){
            @Override
            public void initSuccess() {
                postOnMain(() -> init(context));
            }

            @Override
            public void initFail(String errorMessage) {
                if (mLoadListener!=null) {
                    mLoadListener.a(apr.a("UT3yt6vef1K5wsru5Knf3w==f269192473ad0308bd188ca727c261eb"), errorMessage);
                }
            }
        });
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
        // Null before any load, after a failed load and after destroy.
        if(mRewardedAd == null) {
            return null;
        }
        ResponseInfo responseInfo = mRewardedAd.getResponseInfo();
        // Any exception while reading the adapter class name is swallowed, and the method returns
        // null.
        try {
            return responseInfo.getMediationAdapterClassName();
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    @Override
    public boolean isAdReady() {
        return mRewardedAd != null && isAdReady;
    }

    @Override
    public void show(Activity activity) {
        // Cleared before the null checks, so even a call with no ad or no activity leaves
        // isAdReady false until the next successful load.
        isAdReady = false;
        if (mRewardedAd != null && activity != null) {
            // The earned reward item is not read; only e() is invoked on the event listener.
            mRewardedAd.show(activity,item -> {
                if (mCustomRewardVideoEventListener!=null) {
                    mCustomRewardVideoEventListener.e();
                }
            });
        }
    }

    @Override
    public void destroy() {
        // isAdReady may still hold true, but isAdReady() returns false because it also requires
        // mRewardedAd.
        mRewardedAd = null;
    }

    private void init(Context context){
        try {
            // If the named class cannot be loaded, init returns without calling any listener, so
            // the load reports neither success nor failure.
            Class.forName(apr.a("n9RZGi4bkjbqew6+oGuAZA==d0676ab1fb8960ab5843946d2fb1490d"));
        } catch (Exception e) {
            return;
        }
        Context tempContext = context;
        if (fzc.a().b()!=null){
            tempContext = fzc.a().b();
        }
        // A default request with no extras or targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            RewardedAd.load(tempContext, mUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    logRealResponse(200,apr.a("Kskn8eOSsPG5P3T3z/ooNg==7a3c6daddfc78a64a396cbf6ca64c8ab"));
                    // The ready flag and the stored ad are set before mLoadListener.a(null) runs,
                    // so a listener that checks isAdReady already sees true.
                    isAdReady = true;
                    mRewardedAd = rewardedAd;
                    mRewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                        @Override
                        public void onPaidEvent(AdValue adValue) {
                            // Reads the mRewardedAd field when the event fires, not the rewardedAd
                            // captured at load time.
                            AdmobLogger.reportImpress(getTrackerInfo(), mRewardedAd.getResponseInfo(),adValue);
                        }
                    });
                    mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            if (mCustomRewardVideoEventListener!=null) {
                                mCustomRewardVideoEventListener.a(String.valueOf(adError.getCode()), adError.getMessage());
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            if (mCustomRewardVideoEventListener!=null) {
                                mCustomRewardVideoEventListener.a();
                            }
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (mCustomRewardVideoEventListener!=null) {
                                mCustomRewardVideoEventListener.c();
                            }
                        }

                        // Left empty; in this class AdmobLogger.reportImpress is called only from
                        // the paid-event listener.
                        @Override
                        public void onAdImpression() {
                        }
                    });
                    if (mLoadListener!=null) {
                        // Success passes null instead of an ad object; the RewardedAd stays in
                        // this adapter and is presented through show.
                        mLoadListener.a(null);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    logRealResponse(loadAdError.getCode(),loadAdError.getMessage());
                    // Dropping the reference makes isAdReady() return false even if an earlier
                    // load had set the flag.
                    mRewardedAd = null;
                    if (mLoadListener!=null) {
                        mLoadListener.a(String.valueOf(loadAdError.getCode()), loadAdError.getMessage());
                    }
                }
            });

            // Skipped if RewardedAd.load throws, since control jumps straight to the catch.
            logRealRequest();

        }catch (Throwable throwable){
            // Catches any Throwable thrown while the load is started, reporting its message, which
            // may be null, with the fixed error code.
            if (mLoadListener!=null) {
                mLoadListener.a(apr.a("UT3yt6vef1K5wsru5Knf3w==f269192473ad0308bd188ca727c261eb"),throwable.getMessage());
            }
        }
    }


}
