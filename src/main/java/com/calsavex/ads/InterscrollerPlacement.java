/*
 * Holds display settings for an interscroller ad placement: the RecyclerView it scrolls within,
 * and colors for the background, header and footer. Each color getter treats a stored 0 as unset
 * and substitutes a default. As a result, fully transparent black cannot be chosen for header or
 * footer, and setting 0 restores the default. getContainer wraps this placement, a request id and
 * a position in a new InterscrollerContainer.
 */
package com.calsavex.ads;

import android.content.Context;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.calsavex.ads.containers.InterscrollerContainer;

import unnamed.StringDecoder;

public class InterscrollerPlacement extends Placement{

	public static final int DEFAULT_BACKGROUND_COLOR = 0;
	public static final int DEFAULT_HEADER_AND_FOOTER_COLOR = Color.WHITE;
	/**
	 * Parsed once when the class loads; Color.parseColor throws IllegalArgumentException for text
	 * it cannot parse.
	 */
	public static final int DEFAULT_HEADER_AND_FOOTER_BACKGROUND_COLOR = Color.parseColor(StringDecoder.decode(""));

	/**
	 * Null until setParentRecyclerView is called.
	 */
	private RecyclerView parentRecyclerView;

	private int backGroundColor;

	// header and footer colors
	private int headerColor;
	private int headerBackgroundColor;
	private int footerColor;
	private int footerBackgroundColor;


	public InterscrollerPlacement(String data) {
        super(data);
    }

	/**
	 * Builds a new container on every call; nothing is cached here.
	 */
	public InterscrollerContainer getContainer(Context context, String requestId, Integer position) {
		return new InterscrollerContainer(context, this, requestId, position);
	}

    public RecyclerView getParentRecyclerView() {
        return parentRecyclerView;
    }

    public void setBackGroundColor(int backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	public void setParentRecyclerView(RecyclerView parentRecyclerView) {
		this.parentRecyclerView = parentRecyclerView;
	}

	public void setFooterBackgroundColor(int footerBackgroundColor) {
		this.footerBackgroundColor = footerBackgroundColor;
	}

	public void setFooterColor(int footerColor) {
		this.footerColor = footerColor;
	}

	public void setHeaderBackgroundColor(int headerBackgroundColor) {
		this.headerBackgroundColor = headerBackgroundColor;
	}

	public void setHeaderColor(int headerColor) {
		this.headerColor = headerColor;
	}

	public int getBackGroundColor() {
    	// The default equals the unset marker 0, so this always yields the stored value.
    	if (backGroundColor == 0) return DEFAULT_BACKGROUND_COLOR;

		return backGroundColor;
	}

	public int getFooterBackgroundColor() {
		// Unset or 0 falls back to the shared default; for example, setFooterBackgroundColor(0)
		// reverts to it.
		if (footerBackgroundColor == 0) return DEFAULT_HEADER_AND_FOOTER_BACKGROUND_COLOR;

		return footerBackgroundColor;
	}

	public int getFooterColor() {
		// Text color defaults to white when unset.
		if (footerColor == 0) return DEFAULT_HEADER_AND_FOOTER_COLOR;

		return footerColor;
	}

	public int getHeaderBackgroundColor() {
		// Header background shares its default with the footer background.
		if (headerBackgroundColor == 0) return DEFAULT_HEADER_AND_FOOTER_BACKGROUND_COLOR;

		return headerBackgroundColor;
	}

	public int getHeaderColor() {
		if (headerColor == 0) return DEFAULT_HEADER_AND_FOOTER_COLOR;

		return headerColor;
	}

}
