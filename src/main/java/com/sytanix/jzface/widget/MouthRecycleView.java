/*
 * Lets a horizontally scrolling RecyclerView share swipes with a SlidingMenu. On every touch it
 * enables the menu's sliding only when the list is already at its start edge, so a swipe there
 * moves the menu, while anywhere else the list scrolls. setParentView must be called before the
 * first touch.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MouthRecycleView extends RecyclerView {

    private SlidingMenu mDataManageLeftMenu;
    private int mTouchSlop;
    private float lastMoveX,lastMoveY;
    private float downX,downY;
    private float moveX,moveY;

    public MouthRecycleView(Context context) {
        super(context);
        init(context);
    }

    public MouthRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MouthRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    public void setParentView(SlidingMenu mDataManageLeftMenu) {
        this.mDataManageLeftMenu = mDataManageLeftMenu;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // canScrollHorizontally(-1) is false when the list cannot move any further toward its
        // start, that is, when the first item is fully scrolled in.
        if (!this.canScrollHorizontally(-1)) {
            Log.e("=============","到头");
            mDataManageLeftMenu.setSlidingEnabled(true);
        }else {
            Log.e("=============","没到头");
            // Disabling sliding keeps the menu from taking horizontal swipes while the list still
            // has room to scroll back.
            mDataManageLeftMenu.setSlidingEnabled(false);
        }
        return super.onTouchEvent(e);
    }
}
