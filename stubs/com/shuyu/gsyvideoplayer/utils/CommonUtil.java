package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** Stand-in for GSYVideoPlayer's CommonUtil (the library is served by no registry): full screen on and off. */
public class CommonUtil {

    /** Hides (fullscreen) or shows the status bar, and with hideNavigation the navigation bar too. */
    public static void setFullscreen(Context context, boolean hideNavigation, boolean fullscreen) {
        Window window = ((Activity) context).getWindow();
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (hideNavigation) {
            window.getDecorView().setSystemUiVisibility(fullscreen ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
}
