/*
 * GridLayoutManager built from an LVRecyclerView: it takes the view's context, starts with a span
 * count of 1 and attaches a GridLayoutHelper made from that view.
 */
package com.taobao.luaview.view.recyclerview.layout;

import androidx.recyclerview.widget.GridLayoutManager;

import com.taobao.luaview.view.LVRecyclerView;

import unnamed.GridLayoutHelper;

/**
 * custom GridLayoutManager
 */
public class LVGridLayoutManager extends GridLayoutManager {

    public LVGridLayoutManager(LVRecyclerView recyclerView) {
        super(recyclerView.getContext(), 1);
        g = new GridLayoutHelper(recyclerView);
    }
}
