/*
 * Loads a native ad for the mediation layer: loadMediationAd reads the unit id, media ratio and
 * mute flag from the parameter map and reports an error on mLoadListener when the unit id is
 * empty. Otherwise it asks AdmobInitManager to initialise the SDK, and startLoadAd runs only after
 * that succeeds. startLoadAd builds an AdmobNativeAd with a listener that logs the response and
 * forwards success or failure to mLoadListener. The created AdmobNativeAd is kept in a field so
 * getNetworkName can later read the mediation adapter class from its response info.
 */
package org.brilaria.saturn.stark.mediation.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.ResponseInfo;

import java.util.Map;
import java.util.Objects;

import unnamed.apr;
import unnamed.fzc;
import unnamed.fzk;
import unnamed.gbf;
import unnamed.gbg;

public class AdmobNativeAdapter extends gbg {
    private static final String TAG = apr.a("c8YPVNUdjPhfnmm03OClsw==3dd471aef92fe9ae519f325a7cb7aeb7");
    private String mUnitId;
    private String mMediaRatio;
    /**
     * Boxed Boolean that stays null until a load finds its key, and is passed to setMute as it is,
     * null included.
     */
    private Boolean isMute;
    /**
     * Null until startLoadAd first runs, then replaced on every later load.
     */
    private AdmobNativeAd admobNativeAd;

    @Override
    public void loadMediationAd(final Context context, Map<String, Object> paramMap) {
        // Starts empty so a missing key falls through to the empty-unit-id failure below.
        String unitId="";
        if (paramMap.containsKey(apr.a("rQSU+4XTwgndtSvhIhPlCg==092ed4ab1d3afb0d7a4b00adaf3cc15a"))) {
            unitId = Objects.requireNonNull(paramMap.get(apr.a("rQSU+4XTwgndtSvhIhPlCg==092ed4ab1d3afb0d7a4b00adaf3cc15a"))).toString();
        }
        String mediaRatio="";
        if (paramMap.containsKey(apr.a("rQSU+4XTwgndtSvhIhPlCg==092ed4ab1d3afb0d7a4b00adaf3cc15a"))) {
            mediaRatio = Objects.requireNonNull(paramMap.get(apr.a("rQSU+4XTwgndtSvhIhPlCg==092ed4ab1d3afb0d7a4b00adaf3cc15a"))).toString();
        }
        if (paramMap.containsKey(apr.a("rQSU+4XTwgndtSvhIhPlCg==092ed4ab1d3afb0d7a4b00adaf3cc15a"))) {
            // Being a field, isMute keeps the value from an earlier load when the key is absent
            // this time.
            isMute = (Boolean) Objects.requireNonNull(paramMap.get(apr.a("rQSU+4XTwgndtSvhIhPlCg==092ed4ab1d3afb0d7a4b00adaf3cc15a")));
        }

        // Ends the load here, before any SDK init, reporting the same error string as both code
        // and message.
        if (TextUtils.isEmpty(unitId)){
            if (mLoadListener!=null) {
                mLoadListener.a(apr.a("UT3yt6vef1K5wsru5Knf3w==f269192473ad0308bd188ca727c261eb"),apr.a("UT3yt6vef1K5wsru5Knf3w==f269192473ad0308bd188ca727c261eb"));
            }
            return;
        }
        // Stored only after validation, so a rejected call leaves the previous ids in place for
        // getMediationPlacementId.
        mUnitId =unitId;
        mMediaRatio =mediaRatio;

        AdmobInitManager.getInstance().initSDK(context,paramMap,new fzk.a_2(){
            @Override
            public void initSuccess() {
                startLoadAd(context, mUnitId, mMediaRatio);
            }

            @Override
            public void initFail(String errorMsg) {
                if (mLoadListener!=null) {
                    mLoadListener.a(apr.a("UT3yt6vef1K5wsru5Knf3w==f269192473ad0308bd188ca727c261eb"),errorMsg);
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

        // Returns null until startLoadAd has created the ad and mNativeAd is set; if
        // getResponseInfo or getMediationAdapterClassName throws, className is still null and that
        // is returned.
        if(admobNativeAd!=null&&admobNativeAd.mNativeAd!=null) {
            String className=null;
            try {
                ResponseInfo responseInfo =admobNativeAd.mNativeAd.getResponseInfo();
                 className = responseInfo.getMediationAdapterClassName();
               return className;
            }catch (Exception e){
                return className;
            }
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

    private void startLoadAd(Context context,String unitId,String mediaRatio){

        Context tempContext = context;
        // Uses the context from fzc.a().b() whenever it is non-null, otherwise the caller's
        // context.
        if (fzc.a().b()!=null){
            tempContext = fzc.a().b();
        }

        AdmobNativeAd.LoadListener loadListener = new AdmobNativeAd.LoadListener() {
            @Override
            public void onSuccess(gbf nativeAd) {
                // Success is logged with status 200 before the listener is told.
                logRealResponse(200,apr.a("Kskn8eOSsPG5P3T3z/ooNg==7a3c6daddfc78a64a396cbf6ca64c8ab"));
                if (mLoadListener!=null) {
                    mLoadListener.a(nativeAd);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                logRealResponse(errorCode,errorMsg);
                if (mLoadListener!=null) {
                    mLoadListener.a(String.valueOf(errorCode),errorMsg);
                }
            }
        };
        // setMute runs before loadAd, and logRealRequest is recorded only after loadAd has been
        // called.
        admobNativeAd = new AdmobNativeAd(tempContext,mediaRatio,unitId,loadListener);
        admobNativeAd.setMute(isMute);
        admobNativeAd.loadAd(tempContext);
        logRealRequest();
    }

    @Override
    public void destroy() {

    }
}
