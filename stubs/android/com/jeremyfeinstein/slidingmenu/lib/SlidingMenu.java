/* Stand-in for jfeinstein's SlidingMenu: a plain RelativeLayout. setMenu inflates the menu layout on top of
 * the other children; toggle shows or hides it. Sliding by gesture and the shadow are not done. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    private View mMenu;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The menu always covers the content here, from whichever side. */
    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
    }

    /** No shadow is drawn here. */
    public void setShadowWidthRes(int resId) {
    }

    /** No shadow is drawn here. */
    public void setShadowDrawable(int resId) {
    }

    /** Inflates the menu layout; it starts hidden. */
    public void setMenu(int res) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = LayoutInflater.from(getContext()).inflate(res, this, false);
        mMenu.setVisibility(View.GONE);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public void showMenu() {
        if (mMenu != null) {
            mMenu.setVisibility(View.VISIBLE);
            mMenu.bringToFront();
        }
    }

    public void showContent() {
        if (mMenu != null) {
            mMenu.setVisibility(View.GONE);
        }
    }

    public boolean isMenuShowing() {
        return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
    }

    /** No sliding by gesture here, enabled or not. */
    public void setSlidingEnabled(boolean b) {
    }
}
