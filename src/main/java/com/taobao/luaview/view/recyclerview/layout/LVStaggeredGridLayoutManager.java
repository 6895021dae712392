/*
 * StaggeredGridLayoutManager whose only constructor is the four-argument inflation one, passing
 * context, attributes and style values straight to the superclass so it can be named from layout
 * XML.
 */
package com.taobao.luaview.view.recyclerview.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * custom StaggeredGridLayoutManager
 */
public class LVStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public LVStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
