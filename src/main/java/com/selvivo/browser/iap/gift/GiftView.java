/*
 * Custom view that draws a gift icon inside a filled circle, a full thin ring and a thicker
 * gradient arc. The constructor builds the paints and decodes the bitmap. onSizeChanged works out
 * every radius and rectangle from the measured size and padding. onDraw only paints with these
 * cached values, so nothing appears correctly until the view has been laid out.
 */
package com.selvivo.browser.iap.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.selvivo.browser.R;

import unnamed.DisplayUtils;

public class GiftView extends View {
    private float innerRadius;
    private float innerStrokeWidth;
    private int gradientStartColor;
    private int gradientEndColor;
    private float outerStrokeWidth;
    private Bitmap bitmap;
    private Paint circlePaint;
    private Paint iconPaint;
    private Point circleCenter;
    private float circleRadius;
    private RectF iconDstRect;
    private Rect iconSrcRect;
    private Paint mArcPaint;
    private Paint mGradientPaint;
    private RectF mInnerArcRectF;
    private OnGiftClickListener mOnGiftClickListener;
    private RectF mOuterArcRectF;
    private float mSweepAngle;
    private int defaultSize;

    /**
     * Stroke widths and the 64dp default size are turned into pixels once here. Density changes
     * after construction are not picked up.
     */
    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.innerStrokeWidth = DisplayUtils.dpToPx(context, 2.0f);
        this.outerStrokeWidth = DisplayUtils.dpToPx(context, 4.0f);
        this.defaultSize = DisplayUtils.dpToPx(context, 64.0f);
        this.mSweepAngle = 270.0f;
        this.gradientStartColor = getResources().getColor(R.color.gift_gradient_start);
        this.gradientEndColor = getResources().getColor(R.color.gift_gradient_end);
        this.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_gift);
        // The source rectangle covers the whole bitmap, so the full icon is scaled into
        // iconDstRect when drawn.
        this.iconSrcRect = new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        this.iconDstRect = new RectF();
        this.circleCenter = new Point();
        this.mInnerArcRectF = new RectF();
        this.mOuterArcRectF = new RectF();
        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setColor(getResources().getColor(R.color.gift_circle));
        this.mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mArcPaint.setStyle(Paint.Style.STROKE);
        this.mArcPaint.setStrokeWidth(this.innerStrokeWidth);
        this.mArcPaint.setColor(getResources().getColor(R.color.gift_ring));
        this.mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.mGradientPaint.setStyle(Paint.Style.STROKE);
        this.mGradientPaint.setStrokeWidth(this.outerStrokeWidth);
        this.iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    }

    public interface OnGiftClickListener {
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size set by super.onMeasure with DisplayUtils.resolveSize for each spec,
        // using defaultSize as the fallback.
        setMeasuredDimension(DisplayUtils.resolveSize(widthMeasureSpec, this.defaultSize), DisplayUtils.resolveSize(heightMeasureSpec, this.defaultSize));
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The division is integer, so an odd diameter is truncated. For example, at density 1 with
        // 64x64 px and no padding: min(64-4, 64-4)/2 = 30.
        this.innerRadius = (float) (Math.min(((getMeasuredWidth() - getPaddingLeft()) - getPaddingRight()) - (2 * ((int) this.innerStrokeWidth)), ((getMeasuredHeight() - getPaddingTop()) - getPaddingBottom()) - (2 * ((int) this.innerStrokeWidth))) / 2);
        // Same sum with the 4px outer stroke: (64-8)/2 = 28. This is the radius of the filled
        // circle.
        this.circleRadius = (float) (Math.min(((getMeasuredWidth() - getPaddingLeft()) - getPaddingRight()) - (2 * ((int) this.outerStrokeWidth)), ((getMeasuredHeight() - getPaddingTop()) - getPaddingBottom()) - (2 * ((int) this.outerStrokeWidth))) / 2);
        // The center ignores padding. With 64x64 it is (32,32).
        this.circleCenter.x = getMeasuredWidth() / 2;
        this.circleCenter.y = getMeasuredHeight() / 2;
        float arcInset = DisplayUtils.dpToPx(getContext(), 0.9f);
        // Outer arc bounds start at center ± (radius + stroke/2). In the example that is 32-28-2 =
        // 2 to 62. Each side is then pulled in by the 0.9dp inset.
        this.mOuterArcRectF.left = (this.circleCenter.x - this.circleRadius) - (this.outerStrokeWidth / 2.0f);
        this.mOuterArcRectF.left += arcInset;
        this.mOuterArcRectF.top = (this.circleCenter.y - this.circleRadius) - (this.outerStrokeWidth / 2.0f);
        this.mOuterArcRectF.top += arcInset;
        this.mOuterArcRectF.right = (this.circleCenter.x + this.circleRadius) + (this.outerStrokeWidth / 2.0f);
        this.mOuterArcRectF.right -= arcInset;
        this.mOuterArcRectF.bottom = (this.circleCenter.y + this.circleRadius) + (this.outerStrokeWidth / 2.0f);
        this.mOuterArcRectF.bottom -= arcInset;
        // Inner ring bounds for the example: 32-30-1 = 1 to 63. No inset is applied here.
        this.mInnerArcRectF.left = (this.circleCenter.x - this.innerRadius) - (this.innerStrokeWidth / 2.0f);
        this.mInnerArcRectF.top = (this.circleCenter.y - this.innerRadius) - (this.innerStrokeWidth / 2.0f);
        this.mInnerArcRectF.right = (this.circleCenter.x + this.innerRadius) + (this.innerStrokeWidth / 2.0f);
        this.mInnerArcRectF.bottom = (this.circleCenter.y + this.innerRadius) + (this.innerStrokeWidth / 2.0f);
        // The gradient runs diagonally in view coordinates from (0,0) to (2*innerRadius,
        // 2*innerRadius), which is (60,60) in the example. CLAMP keeps the end colors beyond that.
        this.mGradientPaint.setShader(new LinearGradient(0.0f, 0.0f, 2.0f * this.innerRadius, 2.0f * this.innerRadius, this.gradientStartColor, this.gradientEndColor, Shader.TileMode.CLAMP));
        int iconSize = DisplayUtils.dpToPx(getContext(), 36.0f);
        // With a 36px icon and no padding, the icon spans 32-18 = 14 to 32+18 = 50 on each axis.
        // Padding is subtracted from every edge.
        this.iconDstRect.left = (this.circleCenter.x - (iconSize / 2)) - getPaddingLeft();
        this.iconDstRect.top = (this.circleCenter.y - (iconSize / 2)) - getPaddingTop();
        this.iconDstRect.right = (this.circleCenter.x + (iconSize / 2)) - getPaddingRight();
        this.iconDstRect.bottom = (this.circleCenter.y + (iconSize / 2)) - getPaddingBottom();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw order sets the stacking: filled circle first, then the full inner ring, then the
        // gradient arc, and the icon last on top.
        canvas.drawCircle(this.circleCenter.x, this.circleCenter.y, this.circleRadius, this.circlePaint);
        canvas.drawArc(this.mInnerArcRectF, 0.0f, 360.0f, false, this.mArcPaint);
        // Android angles run clockwise from 3 o'clock. Starting at 90° (bottom) and sweeping 270°
        // ends at 0° (right), so the lower-right quarter stays open.
        canvas.drawArc(this.mOuterArcRectF, 90.0f, this.mSweepAngle, false, this.mGradientPaint);
        canvas.drawBitmap(this.bitmap, this.iconSrcRect, this.iconDstRect, this.iconPaint);
    }

    public void setOnGiftClickListener(OnGiftClickListener onGiftClickListener) {
        // The click handler reads mOnGiftClickListener when the click happens, not when it is
        // installed. A later call replaces what it sees, and passing null still leaves a click
        // listener attached.
        this.mOnGiftClickListener = onGiftClickListener;
        setOnClickListener(new OnClickListener() {
            public final void onClick(View v) {
                if (GiftView.this.mOnGiftClickListener != null) {
                    OnGiftClickListener listener = GiftView.this.mOnGiftClickListener;
                }
            }
        });
    }
}
