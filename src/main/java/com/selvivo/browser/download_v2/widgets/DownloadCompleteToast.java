/*
 * Shows a toast view built from a fixed layout; tapping its content frame dismisses it by hiding
 * the view, detaching it from its parent and setting the inherited toastViewId to -1.
 */
package com.selvivo.browser.download_v2.widgets;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.R;
import com.selvivo.browser.widgets.toast.ViewToast;

public class DownloadCompleteToast extends ViewToast {

    private FrameLayout contentLayout;

    private DismissCallback callback;

    public interface DismissCallback {
    }

    public DownloadCompleteToast(Activity activity) {
        super(activity, R.layout.download_complete_toast);
    }

    @Override
    public final void initContent() {
        contentLayout = (FrameLayout) findViewById(R.id.dialog_content_vg);
        // The view is hidden first and only then removed from its parent; the parent is checked
        // first, so a toast that was never added or was already removed still gets hidden and
        // reset without a null cast.
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (callback != null) {
                    DismissCallback currentCallback = callback;
                }
                setVisibility(GONE);
                if (getParent() != null) {
                    ((ViewGroup)getParent()).removeView(DownloadCompleteToast.this);
                }
                toastViewId = -1;
            }
        });
    }
}
