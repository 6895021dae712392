package com.selvivo.browser.app;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import org.galvalor.stark.admob.tools.AppOpenManager;

/** The app: shows an app-open ad whenever it comes to the foreground. */
public class BrowserApplication extends Application {
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
        registerActivityLifecycleCallbacks(appOpenManager);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appOpenManager);
    }

    /** Called only where an emulated process (the Robolectric host) ends the app; the process lifecycle outlives it. */
    @Override
    public void onTerminate() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(appOpenManager);
        super.onTerminate();
    }
}
