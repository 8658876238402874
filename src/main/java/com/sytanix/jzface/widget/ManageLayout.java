/*
 * Routes touches between a menu RecyclerView and a SlidingMenu. A touch that lands outside the
 * list is taken by this layout, and its touch handler turns the menu's sliding back on. Touches
 * inside the list pass through normally. setView must run before any touch arrives, because both
 * handlers use the views it stores.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class ManageLayout extends LinearLayout {

    private RecyclerView menu_rcyView;
    private SlidingMenu mDataManageLeftMenu;

    public ManageLayout(Context context) {
        super(context);
    }

    public ManageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setView(RecyclerView menu_rcyView, SlidingMenu mDataManageLeftMenu) {
        this.menu_rcyView = menu_rcyView;
        this.mDataManageLeftMenu = mDataManageLeftMenu;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float y = event.getRawY();
        float x = event.getRawX();

        // Raw coordinates are relative to the screen, which matches the screen location that
        // isInViewArea compares them with.
        if (!(isInViewArea(menu_rcyView, x, y))) {
            // Returning true takes the rest of the gesture away from the children and sends it to
            // onTouchEvent below.
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, move and up all re-enable sliding, which undoes any disable set elsewhere while
        // the gesture runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.e("=============ACTION_DOWN", "ACTION_DOWN ");
                mDataManageLeftMenu.setSlidingEnabled(true);
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                Log.e("=============ACTION_MOVE", "ACTION_MOVE");
                mDataManageLeftMenu.setSlidingEnabled(true);
            }
            break;

            case MotionEvent.ACTION_UP: {
                mDataManageLeftMenu.setSlidingEnabled(true);
            }
            break;
        }
        return super.onTouchEvent(event);
    }

    // 判断触摸点是否在指定的子View中
    private boolean isInViewArea(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rect = new RectF(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains(x, y);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }
}
