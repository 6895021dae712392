package com.belsarex.video.floatUtil;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/** The floating mini player window, while one is shown; the player screen closes it when it opens. */
public class FloatWindow {
    private static View sView;

    public static View get() {
        return sView;
    }

    public static void destroy() {
        if (sView != null) {
            ((WindowManager) sView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(sView);
            sView = null;
        }
    }
}
