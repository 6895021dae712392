/*
 * Abstract LinearLayout base for title bars; every subclass must supply its own title colour,
 * back-icon colour and background colour handling.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseTitleBar extends LinearLayout {
	public BaseTitleBar(Context context, AttributeSet attrs,byte t) {
		super(context, attrs, 0);
	}
	
	public BaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setTitleColor(int color);

	public abstract void setBackIconColor(int color);

	/**
	 * Re-declared abstract, so every subclass must replace View's own background colouring.
	 */
	@Override
	public abstract void setBackgroundColor(int color);
}
