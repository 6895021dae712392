package com.calsavex.ads;

import android.content.Context;
import android.graphics.Color;

import com.calsavex.ads.containers.OutStreamVideoAdContainer;

import unnamed.StringDecoder;

/**
 * A class for DioSdk out stream video placements info
 */

public class OutStreamVideoPlacement  extends Placement {

    private int textColor;
    private int expandedBackgroundColor;
    private int collapsedBackgroundColor;
    public static final int DEFAULT_EXPANDED_BACKGROUND_COLOR = Color.parseColor(StringDecoder.decode(""));
    public static final int DEFAULT_COLLAPSED_BACKGROUND_COLOR = Color.parseColor(StringDecoder.decode(""));
    public static final int DEFAULT_TEXT_COLOR = Color.WHITE;


    public OutStreamVideoPlacement(String id) {
        super(id);
    }

    /**
     * Sets the color of ad container text
     * @param color int, Default is Color.WHITE
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Set the background color of an expanded ad container
     * @param color int, Default is DEFAULT_EXPANDED_BACKGROUND_COLOR
     */
    public void setExpandedBackgroundColor(int color) {
        expandedBackgroundColor = color;
    }

    /**
     * Set the background color of a collapsed ad container
     * @param color int, Default is DEFAULT_COLLAPSED_BACKGROUND_COLOR
     */
    public void setCollapsedBackgroundColor(int color ) {
        collapsedBackgroundColor = color;
    }

    public int getTextColor() {
        return textColor == 0 ? DEFAULT_TEXT_COLOR : textColor;
    }

    public int getExpandedBackgroundColor() {
        return expandedBackgroundColor == 0 ? DEFAULT_EXPANDED_BACKGROUND_COLOR : expandedBackgroundColor;
    }

    public int getCollapsedBackgroundColor() {
        return collapsedBackgroundColor == 0 ? DEFAULT_COLLAPSED_BACKGROUND_COLOR : collapsedBackgroundColor;
    }

    public OutStreamVideoAdContainer getOutStreamVideoContainer(Context context, String requestId) {
        return new OutStreamVideoAdContainer(context, this, requestId);
    }
}
