/*
 * A FrameLayout that creates one RecyclerView filling it and passes layout manager and adapter
 * calls straight through; getRecyclerView hands out the inner view for anything else.
 */
package com.sytanix.jzface.easyrecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包着一个 RecyclerView 的 FrameLayout, 布局管理器和适配器交给内部的 RecyclerView
 */
public class EasyRecyclerView extends FrameLayout {

    private RecyclerView mRecycler;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        // Lets any padding later set on the inner list scroll with the items instead of clipping
        // them at the edges.
        mRecycler.setClipToPadding(false);
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }
}
