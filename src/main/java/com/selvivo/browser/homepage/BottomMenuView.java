package com.selvivo.browser.homepage;

import android.widget.FrameLayout;

import unnamed.ParamChecks;
import unnamed.StringDecoder;

public final class BottomMenuView extends FrameLayout {
    private DeskModeClickCallback deskModeCallback;

    protected BottomMenuView() {
        super(null);
    }

    public interface DeskModeClickCallback {
    }

    public final void setDeskModeClickCallback(DeskModeClickCallback deskModeClickCallback) {
        ParamChecks.checkNotNull(deskModeClickCallback, StringDecoder.decode(""));
        deskModeCallback = deskModeClickCallback;
    }
}
