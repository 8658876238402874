/*
 * Swipe row: the first child fills the full width, and the remaining children sit to its right as
 * a menu, which is revealed by scrolling this view's content left. Touch goes first through
 * dispatchTouchEvent, which may close another open row, then onInterceptTouchEvent, which claims
 * horizontal drags. onTouchEvent then scrolls within 0..mMenuWidth and, on release, animates open
 * or closed. A static reference tracks the single open row across all instances, and smoothExpand,
 * smoothClose and quickClose keep it in sync.
 */
package com.sytanix.jzface.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 侧滑菜单条目: 第一个子控件是内容, 其余子控件是放在右侧的菜单, 左滑露出菜单.
 * 同一时间只有一个条目展开; ios 模式下展开时触摸其他条目只会关闭已展开的那个
 */
public class SwipeMenuLayout extends ViewGroup {

    // 当前展开的条目
    private static SwipeMenuLayout sOpenedView;

    private int mTouchSlop;
    /**
     * Sum of the visible menu children's widths, which is the largest scroll distance; recomputed
     * on every measure.
     */
    private int mMenuWidth;
    private boolean isSwipeEnable = true;
    private boolean isIos = true;
    private float mDownX, mDownY, mLastX;
    private boolean isDragging;
    /**
     * Set on a down that only closed another row in iOS mode; it makes the rest of that gesture be
     * swallowed.
     */
    private boolean isBlocked;
    private ValueAnimator mAnimator;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuLayout setIos(boolean ios) {
        isIos = ios;
        return this;
    }

    public SwipeMenuLayout setSwipeEnable(boolean swipeEnable) {
        isSwipeEnable = swipeEnable;
        // Turning swiping off while open snaps closed without animation.
        if (!swipeEnable && getScrollX() != 0) {
            quickClose();
        }
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            height = content.getMeasuredHeight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                width = content.getMeasuredWidth();
            }
        }
        // 菜单和内容一样高
        mMenuWidth = 0;
        // Menus are forced to the content's height; their width follows their own layout params,
        // capped by the row width.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) {
                continue;
            }
            int menuWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, menu.getLayoutParams().width);
            menu.measure(menuWidthSpec, menuHeightSpec);
            mMenuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The content takes the full row width so the menus start just past the visible edge;
            // in a 360 px row, 80 px and 60 px menus land at 360..440 and 440..500.
            int width = i == 0 ? getWidth() : child.getMeasuredWidth();
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isDragging = false;
            isBlocked = false;
            if (sOpenedView != null && sOpenedView != this) {
                // 触摸别的条目时先关闭已展开的
                sOpenedView.smoothClose();
                if (isIos) {
                    isBlocked = true;
                    // In iOS mode the whole gesture is consumed here, so the touched row neither
                    // opens nor receives a click.
                    return true;
                }
            }
        }
        if (isBlocked) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isSwipeEnable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // 展开时点内容区域: 关闭菜单并吃掉这次点击
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // A drag is claimed only after it passes the touch slop and is more horizontal
                // than vertical, which leaves vertical scrolling to the parent list.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isDragging = true;
                    // Resetting mLastX makes the first scroll step start from here, not from the
                    // down position.
                    mLastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives positive dx, which raises scrollX and opens the menu.
                float dx = mLastX - ev.getX();
                if (!isDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    isDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (isDragging) {
                    int x = (int) (getScrollX() + dx);
                    // Clamped to 0..mMenuWidth: with a 140 px menu, scrollX 120 and dx 40 give
                    // 160, which clamps to 140.
                    scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Opens when released past half the menu width; a release without a drag always
                // closes.
                if (isDragging && getScrollX() > mMenuWidth / 2) {
                    smoothExpand();
                } else {
                    smoothClose();
                }
                isDragging = false;
                return true;
            default:
                return true;
        }
    }

    public void smoothExpand() {
        // Registered before animating, so a down on another row can close this one even
        // mid-animation.
        sOpenedView = this;
        animateTo(mMenuWidth);
    }

    public void smoothClose() {
        if (sOpenedView == this) {
            sOpenedView = null;
        }
        animateTo(0);
    }

    public void quickClose() {
        if (sOpenedView == this) {
            sOpenedView = null;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        scrollTo(0, 0);
    }

    private void animateTo(int x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the current scroll, so an interrupted animation continues from where it
        // stopped; the duration is 200 ms whatever the distance.
        mAnimator = ValueAnimator.ofInt(getScrollX(), x);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 条目被回收时收起菜单
        quickClose();
        super.onDetachedFromWindow();
    }
}
