/*
 * Makes a ListView measure at its full content height, so it can sit inside another scrolling
 * container.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List View 嵌套使用
 */
public class NestedListView extends ListView {

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //按最大高度测量，使列表完整展开
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits; this is the largest size that fits.
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }
}
