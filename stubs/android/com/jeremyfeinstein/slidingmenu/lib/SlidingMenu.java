/* Stand-in for jfeinstein's SlidingMenu: a plain RelativeLayout. setMenu inflates the menu layout on top of
 * the other children; toggle shows or hides it. Sliding by gesture is not done, the flag is only kept. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    private int mMode = LEFT;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private View mMenu;
    private boolean mSlidingEnabled = true;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getContext().getResources().getDrawable(resId);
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

    public View getMenu() {
        return mMenu;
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

    public void setSlidingEnabled(boolean b) {
        mSlidingEnabled = b;
    }

    public boolean isSlidingEnabled() {
        return mSlidingEnabled;
    }
}
