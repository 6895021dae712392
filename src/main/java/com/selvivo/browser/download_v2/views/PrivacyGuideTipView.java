/*
 * A FrameLayout tip with accept and ignore buttons; it needs an Activity context, because it
 * launches an activity from it. Accept does nothing while a listener is set. Otherwise, accept
 * either calls Analytics.track when guideShown is true, or starts PrivacyGuideActivity and then
 * calls Analytics.track, and then hides the tip. Ignore hides the tip and calls Analytics.track
 * with one of two argument pairs chosen by guideShown. On detach, pending message 1 is cleared
 * from the handler when one exists.
 */
package com.selvivo.browser.download_v2.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selvivo.browser.R;

import defPackage.PrivacyGuideActivity;

import unnamed.Analytics;
import unnamed.StringCipher;

public class PrivacyGuideTipView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private Activity activity;

    private Listener listener;
    private Handler handler;

    private boolean guideShown;

    public interface Listener {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.v_privacy_tip_accept:
                if (listener != null) {
                    // A set listener makes accept return early: the tip stays visible and nothing
                    // is tracked.
                    return;
                } else if (guideShown) {
                    Analytics.track(
                            StringCipher.decrypt(""), //$NON-NLS-1$
                            StringCipher.decrypt("")); //$NON-NLS-1$
                } else {
                    Intent intent = new Intent(context, PrivacyGuideActivity.class);
                    activity.startActivity(intent);
                    Analytics.track(
                            StringCipher.decrypt(""), //$NON-NLS-1$
                            StringCipher.decrypt("")); //$NON-NLS-1$
                }
                // Both non-listener branches end by hiding the tip.
                setVisibility(View.GONE);
                break;
            case R.id.v_privacy_tip_ignore:
                setVisibility(View.GONE);
                if (guideShown) {
                    Analytics.track(
                            StringCipher.decrypt(""), //$NON-NLS-1$
                            StringCipher.decrypt("")); //$NON-NLS-1$
                } else {
                    Analytics.track(
                            StringCipher.decrypt(""), //$NON-NLS-1$
                            StringCipher.decrypt("")); //$NON-NLS-1$
                }
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != handler) {
            // Clears queued message 1 so it is not handled after the view leaves the window.
            handler.removeMessages(1);
        }
    }

    public PrivacyGuideTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Requires an Activity context; any other context makes this cast throw.
        activity = (Activity) context;
        inflate(context, R.layout.privacy_guide_tip_view, this);
        findViewById(R.id.v_privacy_tip_accept).setOnClickListener(this);
        findViewById(R.id.v_privacy_tip_ignore).setOnClickListener(this);
    }
}
