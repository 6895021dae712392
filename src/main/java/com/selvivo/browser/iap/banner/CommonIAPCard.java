/*
 * Builds a card from R.layout.common_iap_card and lets the caller set its background, button text
 * and description by resource id. The views are looked up once in the constructor. The setters do
 * not check them for null, so the layout must contain all three ids.
 */
package com.selvivo.browser.iap.banner;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;

public class CommonIAPCard extends FrameLayout {
    private TextView tryButton;
    private TextView descriptionView;
    private ImageView backgroundImage;

    public CommonIAPCard(Context context) {
        // Routes through the private constructor, which passes null attributes to FrameLayout.
        this(context, (byte) 0);
    }

    private CommonIAPCard(Context context, byte b) {
        super(context, null);
        // The lookups below only work after inflation has added the card's children to this frame.
        inflate(context, R.layout.common_iap_card, this);
        this.tryButton = (TextView) findViewById(R.id.tv_try_btn);
        this.backgroundImage = (ImageView) findViewById(R.id.iv_iap_content_bg);
        this.descriptionView = (TextView) findViewById(R.id.tv_iap_dialog_content);
    }

    /**
     * Sets the image's background, not its source, so any src drawable in the layout stays on top.
     */
    public void setBgImgSrc(int resid) {
        this.backgroundImage.setBackgroundResource(resid);
    }

    public void setTryBtnText(int resid) {
        this.tryButton.setText(resid);
    }

    public void setDescription(int resid) {
        this.descriptionView.setText(resid);
    }
}
