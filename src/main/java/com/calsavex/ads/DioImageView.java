/*
 * An ImageView that, below KitKat with adjust-view-bounds on, sizes itself from the drawable's
 * aspect ratio when exactly one dimension is fixed. It also offers a one-second rotation animation
 * and a rounded framed background. setAdjustViewBounds mirrors the flag into a field that
 * onMeasure reads, and hasScrollingParent decides whether the computed size may exceed the space
 * offered.
 */
package com.calsavex.ads;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import unnamed.StringDecoder;

public class DioImageView extends ImageView {
    /**
     * Copy of the value last passed to setAdjustViewBounds; false until that is called.
     */
    boolean adjustViewBounds;

	public DioImageView(Context context) {
		super(context);
	}

	/**
	 * Walks up ancestors while they are ViewGroups and returns true at the first one whose
	 * shouldDelayChildPressedState is true, checked only from API 14; otherwise returns false.
	 */
	private boolean hasScrollingParent() {
		ViewParent parent = getParent();
		while (parent != null && parent instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) parent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				if (viewGroup.shouldDelayChildPressedState()) { return true; }
			}
			parent = parent.getParent();
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		if (d == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && adjustViewBounds) {
			int drawableWidth = d.getIntrinsicWidth();
			int drawableHeight = d.getIntrinsicHeight();
			int heightSize = MeasureSpec.getSize(heightMeasureSpec);
			int widthSize = MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = MeasureSpec.getMode(heightMeasureSpec);
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			// With a fixed height and free width, width follows the drawable's ratio: a 200x100
			// drawable at height 300 gives 200*300/100 = 600, truncated by integer division.
			if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
				int width = (drawableWidth * heightSize) / drawableHeight;
				// Inside a delayed-press parent the full width is kept; otherwise it is capped at
				// the offered width.
				if (hasScrollingParent())
					setMeasuredDimension(width, heightSize);
				else setMeasuredDimension(Math.min(width, widthSize), Math.min(heightSize, heightSize));
			} else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
				// Mirror case: a 100x50 drawable at width 400 gives height 50*400/100 = 200,
				// capped at the offered height unless a delayed-press parent is found.
				int height = (drawableHeight * widthSize) / drawableWidth;
				if (hasScrollingParent())
					setMeasuredDimension(widthSize, height);
				else setMeasuredDimension(Math.min(widthSize, widthSize), Math.min(height, heightSize));
			} else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// From KitKat on, or without adjust-view-bounds, the platform measurement is used
			// unchanged.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Animates a property of this view from 270 to 360 over 1000 ms with ease-in-out; does nothing
	 * below API 11, where ObjectAnimator is unavailable.
	 */
	public void rotate() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(this, StringDecoder.decode(""), 270, 360);
			anim.setDuration(1000);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.start();
		}
	}

	@Override
	public void setAdjustViewBounds(boolean adjustViewBounds) {
		this.adjustViewBounds = adjustViewBounds;
		super.setAdjustViewBounds(adjustViewBounds);
	}

	/**
	 * The guard is needed because setBackground exists only from API 16. The white background has
	 * an 18-pixel corner radius and a 5-pixel grey stroke, and the 15-pixel padding keeps the
	 * image inside that frame.
	 */
	public void setRoundFrame() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return;

		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(18);
		shape.setColor(Color.WHITE);
		shape.setStroke(5, 0xFF444444);
		setBackground(shape);

		setPadding(15, 15, 15, 15);
	}
}
