/*
 * Keeps a RelativeLayout title bar pinned and fades its fl_container child as a FrameLayout
 * dependency moves in the CoordinatorLayout. The first onDependentViewChanged call stores a
 * baseline offset in deltaY, and each call maps the current offset to an alpha clamped to 0..1.
 */
package com.sytanix.jzface.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sytanix.jzface.R;

import org.xutils.common.util.DensityUtil;

/**
 * 固定在顶部的标题栏
 */

public class AlphaFixedTitleBarBehavior extends CoordinatorLayout.Behavior<RelativeLayout> {

    private float deltaY;
    private int topSpace = DensityUtil.dip2px(50);

    public AlphaFixedTitleBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, RelativeLayout child, View dependency) {
        return dependency instanceof FrameLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, RelativeLayout child, View dependency) {

        //保持标题栏位置不变
        child.setTranslationY(0);

        //首次记录初始偏移量
        if (deltaY == 0) {
            // Zero doubles as "not yet recorded", so a baseline of exactly 0 is computed again on
            // the next call.
            deltaY = dependency.getY() - child.getHeight() - topSpace;
        }
        //0~1 随滚动逐渐增大
        float y = dependency.getY() - child.getHeight() - topSpace;
        // Alpha reaches 1 when y equals the bar height; with height 100 and deltaY 300, y 200
        // gives -100 / -200 = 0.5.
        float alpha = (y - deltaY) / (child.getHeight() - deltaY);

        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }



        FrameLayout container = child.findViewById(R.id.fl_container);
        if (container!=null) {
            container.setAlpha(alpha);
        }

        return true;
    }
}
