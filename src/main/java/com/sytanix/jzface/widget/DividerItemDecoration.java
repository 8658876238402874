/*
 * Draws a divider after each visible RecyclerView child and reserves matching space for it. The
 * constructor takes the theme's listDivider drawable and picks a thickness from its intrinsic size
 * along the list axis. getItemOffsets adds that thickness below or to the right of every item, and
 * onDraw paints the drawable into exactly that gap, so both must use the same mSize.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线: orientation 1 为竖直列表 (每项下方一条横线), 0 为横向列表 (每项右侧一条竖线)
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    /**
     * Single-entry attribute array, so index 0 of the TypedArray is listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    /**
     * Divider thickness in pixels; it stays 1 when the theme has no divider or its intrinsic size
     * along the chosen axis is not positive.
     */
    private int mSize;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        // 主题没有分割线时用 1px 浅灰线
        mSize = 1;
        if (mDivider == null) {
            mDivider = new ColorDrawable(Color.parseColor("#E5E5E5"));
        } else if (orientation == VERTICAL_LIST && mDivider.getIntrinsicHeight() > 0) {
            mSize = mDivider.getIntrinsicHeight();
        } else if (orientation == HORIZONTAL_LIST && mDivider.getIntrinsicWidth() > 0) {
            mSize = mDivider.getIntrinsicWidth();
        }
        // Any value other than VERTICAL_LIST is treated as a horizontal list by both onDraw and
        // getItemOffsets.
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == VERTICAL_LIST) {
                // Adding translationY keeps the line attached to items while they animate; a child
                // bottom of 200 with bottom margin 8 puts the line from 208 to 208 + mSize.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mSize);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                // The vertical line spans the parent's padded height, starting just past the
                // child's right margin.
                mDivider.setBounds(left, parent.getPaddingTop(), left + mSize, parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }
}
