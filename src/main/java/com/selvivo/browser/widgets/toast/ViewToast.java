package com.selvivo.browser.widgets.toast;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A toast made of views inside the activity's window: its layout is inflated into it, then initContent binds it. */
public abstract class ViewToast extends FrameLayout {
    protected final Activity activity;
    /** The id of this toast's view while it is in the window, -1 once it is gone. */
    protected int toastViewId;

    protected ViewToast(Activity activity, int layoutId) {
        super(activity);
        this.activity = activity;
        inflate(activity, layoutId, this);
        toastViewId = generateViewId();
        setId(toastViewId);
        initContent();
    }

    public abstract void initContent();

    /** Shows this toast over the activity's content. */
    public void show() {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this);
    }
}
