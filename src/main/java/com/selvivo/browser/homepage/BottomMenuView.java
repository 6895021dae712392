/*
 * A frame layout that holds a desk-mode click callback, passing it through
 * ParamChecks.checkNotNull before storing it.
 */
package com.selvivo.browser.homepage;

import android.content.Context;
import android.widget.FrameLayout;

import unnamed.ParamChecks;
import unnamed.StringDecoder;

public final class BottomMenuView extends FrameLayout {
    private DeskModeClickCallback deskModeCallback;

    public BottomMenuView(Context context) {
        super(context);
    }

    public interface DeskModeClickCallback {
    }

    /**
     * The check runs before the assignment, so a rejected argument never replaces the stored
     * callback.
     */
    public final void setDeskModeClickCallback(DeskModeClickCallback deskModeClickCallback) {
        ParamChecks.checkNotNull(deskModeClickCallback, StringDecoder.decode(""));
        deskModeCallback = deskModeClickCallback;
    }
}
