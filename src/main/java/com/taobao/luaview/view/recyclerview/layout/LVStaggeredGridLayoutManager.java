package com.taobao.luaview.view.recyclerview.layout;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * custom StaggeredGridLayoutManager
 */
public class LVStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    protected LVStaggeredGridLayoutManager() {
        super(null, null, 0, 0);
    }
}
