/*
 * Title bar that inflates its own layout and offers setters for the title, right text, two right
 * icons, back icon, underline and background. The constructor looks up every child once, and each
 * setter checks its view for null, so an id missing from the layout makes that call do nothing
 * instead of crashing.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.browser.R;

public class DownloadTitleTabBar extends BaseTitleBar {
    private TextView rightTextView;
    private ImageView rightImageView;
    private ImageView rightImageViewSecondary;
    private ImageView backIconView;
    private TextView titleView;
    private View underLineView;
    private FrameLayout backgroundLayout;

    /**
     * Also makes the title visible each time text is set.
     */
    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Returns null, not an empty string, when the layout has no title view.
     */
    public String getTitleText() {
        if (titleView != null) {
            return titleView.getText().toString();
        }
        return null;
    }

    public void setRightText(String messageText) {
        if (rightTextView != null) {
            // Like the title, the right text is made visible whenever it is set.
            rightTextView.setVisibility(VISIBLE);
            rightTextView.setText(messageText);
        }
    }

    public void setRightImageColor(int color) {
        if (rightImageView != null) {
            // Tints the right icon through setColorFilter, replacing any earlier filter.
            rightImageView.setColorFilter(color);
        }
    }

    public void setmRightImageSrc(int drawable) {
        if (rightImageView != null) {
            rightImageView.setImageResource(drawable);
        }
    }

    public void setRightImageColor_secondary(int color) {
        if (rightImageViewSecondary != null) {
            rightImageViewSecondary.setColorFilter(color);
        }
    }

    public void setmRightImageSrc_secondary(int drawable) {
        if (rightImageViewSecondary != null) {
            rightImageViewSecondary.setImageResource(drawable);
        }
    }

    @Override
    public void setTitleColor(int color) {
    }

    @Override
    public void setBackIconColor(int color) {
        if (backIconView != null) {
            backIconView.setColorFilter(color);
        }
    }

    public void setRightTextColor(int color) {
        if (rightTextView != null) {
            rightTextView.setTextColor(color);
        }
    }

    public void setBackIcon(int drawable) {
        if (backIconView != null) {
            backIconView.setImageResource(drawable);
        }
    }

    /**
     * Same effect as setBackIconColor.
     */
    public void setBackIconColorFilter(int color) {
        if (backIconView != null) {
            backIconView.setColorFilter(color);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours the inner background frame, not this LinearLayout itself.
        if (backgroundLayout != null) {
            backgroundLayout.setBackgroundColor(color);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setUnderLineVisibility(int visibility) {
        if (underLineView != null) {
            underLineView.setVisibility(visibility);
        }
    }

    /**
     * Returned as is, so it is null when the layout lacks that id.
     */
    public ImageView getRightImageView(){
        return rightImageView;
    }

    public ImageView getRightImageViewSecondary() {
        return rightImageViewSecondary;
    }

    /**
     * Inflates into this bar and then caches the children; the lookups must come after inflate or
     * they return null.
     */
    public DownloadTitleTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.download_title_tab_bar, this);
        backgroundLayout = (FrameLayout) findViewById(R.id.background_layout);
        backIconView = (ImageView) findViewById(R.id.back_icon);
        titleView = (TextView) findViewById(R.id.title);
        rightTextView = (TextView) findViewById(R.id.right_text);
        rightImageView = (ImageView) findViewById(R.id.right_image);
        rightImageViewSecondary = (ImageView) findViewById(R.id.right_image_secondary);
        underLineView = findViewById(R.id.under_line);
    }
}
