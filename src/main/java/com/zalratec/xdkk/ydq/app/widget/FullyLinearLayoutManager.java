/*
 * A vertical LinearLayoutManager whose list never scrolls itself, since canScrollVertically
 * returns false; scrolling is left to an outer container.
 */
package com.zalratec.xdkk.ydq.app.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 里的竖直列表用：列表按全部条目的高度测量，自身不滚动，由外层 ScrollView 滚动
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
