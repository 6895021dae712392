package org.galvalor.stark.admob.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import unnamed.StringDecoder;

/**
 * Class that implements the app open ads lifecycle.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks,
        LifecycleObserver {

    private static final String logTag = StringDecoder.decode("");
    private static final String adUnitId =
            StringDecoder.decode("");
    private AppOpenAd appOpenAd = null;
    private static boolean isShowing = false;
    private Context context;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;

    public AppOpenManager(Context context) {
        this.context = context;
    }

    /**
     * Load app open ad.
     *
     * <p>If ad is available, this method does nothing.
     */
    public void loadAd() {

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
                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {}
                };
        AdRequest request = createAdRequest();
        AppOpenAd.load(context, adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build(); // 广告请求。
    }

    private long loadTime = 0;

    /**
     * Check if app open ad is available to show.
     *
     * @return true if ad is available to show, false otherwise.
     */
    public boolean isAdAvailable() {
        return appOpenAd != null && isFresh(4);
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
        return (dateDifference < (numMilliSecondsPerHour * expiryHours));
    }

    /** ActivityLifecycleCallback methods. */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    /**
     * Shows the ad if one isn't already showing.
     *
     * <p>如果应用不处于广告有效期内或显示了另一个广告，则此方法将不显示广告并进行获取请求。
     */
    public void showAdIfAvailable() {
        // If the application is not an ad state or an ad is not available/already shown, then
        // load a new ad.
        if (isShowing || !isAdAvailable()) {
            Log.d(logTag, StringDecoder.decode(""));
            loadAd();
            return;
        }

        Log.d(logTag, StringDecoder.decode(""));
        FullScreenContentCallback showCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        AppOpenManager.this.appOpenAd = null;
                        isShowing = false;
                        loadAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {}

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowing = true;
                    }
                };

        appOpenAd.setFullScreenContentCallback(showCallback);
        appOpenAd.show(currentActivity);
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d(logTag, StringDecoder.decode(""));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Log.d(logTag, StringDecoder.decode(""));
    }
}
