/*
 * ViewPager that ignores swipe gestures, so pages change only when code calls setCurrentItem.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动翻页的 ViewPager, 只能通过 setCurrentItem 切换页面
 */
public class NoScrollHorizontalViewPager extends ViewPager {

    public NoScrollHorizontalViewPager(Context context) {
        super(context);
    }

    public NoScrollHorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 不拦截, 触摸交给页面内的控件
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager never drags pages and leaves touches it did not handle
        // to its parent.
        return false;
    }
}
