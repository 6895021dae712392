package com.selvivo.browser.iap.gift;

import android.widget.FrameLayout;
import android.widget.TextView;

public class CloseableGiftView extends FrameLayout {
    private TextView badge;
    private GiftView mGiftView;

    protected CloseableGiftView() {
        super(null);
    }

    public void setOnGiftClickListener(GiftView.OnGiftClickListener giftClickListener) {
        if (this.mGiftView != null) {
            this.mGiftView.setOnGiftClickListener(giftClickListener);
        }
    }

    public void setBadgeViewVisibility(int visibility) {
        this.badge.setVisibility(visibility);
    }

    public void setGiftViewClickable(boolean clickable) {
        if (this.mGiftView != null) {
            this.mGiftView.setClickable(clickable);
        }
    }
}
