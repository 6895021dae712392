/*
 * Inflates a gift view with a badge and forwards listener and clickability settings to the inner
 * GiftView. The GiftView setters are skipped when that view is missing. The badge setter has no
 * such check.
 */
package com.selvivo.browser.iap.gift;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvivo.browser.R;

public class CloseableGiftView extends FrameLayout {
    private TextView badge;
    private GiftView mGiftView;

    public CloseableGiftView(Context context) {
        super(context);
        inflate(context, R.layout.closeable_gift_view, this);
        this.badge = (TextView) findViewById(R.id.badge);
        this.mGiftView = (GiftView) findViewById(R.id.gift_view);
    }

    public void setOnGiftClickListener(GiftView.OnGiftClickListener giftClickListener) {
        if (this.mGiftView != null) {
            this.mGiftView.setOnGiftClickListener(giftClickListener);
        }
    }

    public void setBadgeViewVisibility(int visibility) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE. GONE also frees the badge's layout
        // space.
        this.badge.setVisibility(visibility);
    }

    public void setGiftViewClickable(boolean clickable) {
        if (this.mGiftView != null) {
            this.mGiftView.setClickable(clickable);
        }
    }
}
