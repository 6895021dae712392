/*
 * WebView subclass that keeps exceptions from setOverScrollMode from propagating and reports them
 * to Controller, plus a static check for whether a given package is installed.
 */
package com.calsavex.ads.ads.components;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import com.calsavex.ads.Controller;

import java.util.List;

public class SafeWebView extends WebView {

    public SafeWebView(Context context) {
        super(context);
    }

    /**
     * Scans every installed application, including uninstalled ones whose data was kept, for a
     * case-insensitive package name match and returns true at the first hit.
     */
    public static boolean isWebViewPackageExisted(Context context) {
        String webViewPackage = unnamed.StringDecoder.decode("");
        List<ApplicationInfo> packages;
        PackageManager pm = context.getPackageManager();
        packages = pm.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES);
        for (ApplicationInfo appInfo : packages) {
            if (appInfo.packageName.equalsIgnoreCase(webViewPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exceptions are swallowed; only those with a message are printed and reported at level 2.
     */
    @Override
    public void setOverScrollMode(int mode) {
        try {
            super.setOverScrollMode(mode);
        } catch (Exception ex) {
            if (ex.getMessage() != null) {
                ex.printStackTrace();
                Controller.getInstance().logMessage(unnamed.StringDecoder.decode("") + Log.getStackTraceString(ex), 2,
                        unnamed.StringDecoder.decode(""));
            }
        }
    }
}
