/*
 * Frame layout that inflates a title image and title text into itself and lets subclasses set,
 * recolour or hide them.
 */
package com.selvivo.browser.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.R;

public class CommonEncourageButton extends FrameLayout{
	
	public CommonEncourageButton(Context context) {
		super(context);
		init();
	}
	
	public CommonEncourageButton(Context context,AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private TextView mTitleTxtView;
	private ImageView mTitleImage;
	
	/**
	 * Both constructors call this; the views are looked up after inflating into this frame, so the
	 * protected setters rely on those ids being present in the layout.
	 */
	private void init() {
		View.inflate(getContext(), R.layout.view_common_encourage, this);
		mTitleImage = (ImageView) findViewById(R.id.title_img);
		mTitleTxtView = (TextView) findViewById(R.id.title_txt);
	}
	
	protected void hideTitleImage() {
		mTitleImage.setVisibility(View.GONE);
	}
	
	protected void setTitleImage(int imageResId) {
		mTitleImage.setImageResource(imageResId);
	}
	
	protected void setTitleTxt(int textResId) {
		mTitleTxtView.setText(textResId);
	}
	
	/**
	 * Takes a colour resource id, not a colour value, and resolves it through getResources.
	 */
	protected void setTitleColor(int colorResId) {
		mTitleTxtView.setTextColor(getResources().getColor(colorResId));
	}
}
