/*
 * Draws a row of page dots, all in the unselected color, then draws one dot in the selected color
 * at position plus a fractional offset. The view's size comes from total, radius and span. Setting
 * total resets the position and requests a new layout, while setting position clears the offset
 * and redraws.
 */
package com.selvivo.browser.homepage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ParamChecks;
import unnamed.StringDecoder;

public final class PageIndicator extends View {
    private Paint paint;
    private int total;
    private int position;
    private float offset;
    private int selectColor;
    private int unSelectColor;
    private int radius;
    private int span;
    private float drawX;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final int getSelectColor() {
        return selectColor;
    }

    public final void setSelectColor(int value) {
        selectColor = value;
    }

    public final int getUnSelectColor() {
        return unSelectColor;
    }

    public final void setUnSelectColor(int value) {
        unSelectColor = value;
    }

    public final int getRadius() {
        return radius;
    }

    public final void setRadius(int value) {
        radius = value;
    }

    public final int getSpan() {
        return span;
    }

    public final void setSpan(int value) {
        span = value;
    }

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int value) {
        total = value;
        setPosition(0);
        requestLayout();
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        position = value;
        offset = 0.0F;
        invalidate();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is total diameters plus the gaps between them, and the measure specs are ignored.
        // Example: total 3, radius 4 and span 6 give 3*8 + 2*6 = 36 wide by 8 high.
        setMeasuredDimension(radius * 2 * total + (total - 1) * span, radius * 2);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        ParamChecks.checkNotNull(canvas, StringDecoder.decode(""));
        super.onDraw(canvas);
        // With zero or one page nothing is drawn, though the view keeps its measured size.
        if (total <= 1) {
            return;
        }

        drawX = radius;
        paint.setColor(unSelectColor);

        for (int i = 0, e = total; i < e; ++i) {
            canvas.drawCircle(drawX, getHeight() / 2f, radius, paint);
            drawX += radius * 2 + span;
        }

        paint.setColor(selectColor);
        // Each step is one diameter plus span. Example: radius 4, span 6, position 2 and offset
        // 0.5 give 4 + 14*2 + 14*0.5 = 39.
        drawX = (float) radius + (radius * 2 + span) * position + (radius * 2 + span) * offset;
        canvas.drawCircle(drawX, getHeight() / 2f, radius, paint);
    }

}
