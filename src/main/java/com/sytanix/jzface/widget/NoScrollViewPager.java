/*
 * A ViewPager whose swiping can be switched off and whose page changes made in code can skip the
 * smooth-scroll animation; both flags start true.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    // 是否可以进行滑动
    private boolean isPagingEnabled = true;
    private boolean isScrollEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is off, both touch handlers return false without calling the superclass, so
        // swipes are neither intercepted from children nor consumed here.
        return this.isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagerEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.isScrollEnabled = scrollEnabled;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this one-argument overload reads isScrollEnabled; setCurrentItem(int, boolean)
        // still uses its own argument.
        super.setCurrentItem(item, isScrollEnabled);
    }
}
