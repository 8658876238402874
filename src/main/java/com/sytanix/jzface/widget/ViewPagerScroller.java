/*
 * Scroller that eases with a quintic decelerate curve and runs every scroll for mScrollDuration
 * milliseconds, whatever duration the caller asks for; it only takes effect once something
 * installs it on a ViewPager.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * ViewPager 的滚动器: 翻页动画用固定时长, 通过反射替换 ViewPager.mScroller
 */
public class ViewPagerScroller extends Scroller {

    // 翻页时长(毫秒)
    private int mScrollDuration = 600;

    /**
     * Shared by every instance: f(t) = (t - 1)^5 + 1 maps 0 to 0 and 1 to 1, and f(0.5) = 0.96875,
     * so most of the movement happens early in the scroll.
     */
    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // 与 ViewPager 相同的减速曲线
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public ViewPagerScroller(Context context) {
        super(context, sInterpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is dropped, so every scroll takes mScrollDuration no matter how
        // far it goes.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }
}
