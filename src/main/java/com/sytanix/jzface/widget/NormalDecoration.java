/*
 * Adds section headers to a RecyclerView from a group name that a subclass supplies for each
 * adapter position. getItemOffsets reserves header height above each item that starts a group.
 * onDrawOver paints headers into that space, plus a sticky header for the topmost visible child
 * that the next group's header pushes upward. Sizes are worked out once from the density of the
 * first RecyclerView seen, and positions whose name is null get no header.
 */
package com.sytanix.jzface.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 分组标题: getHeaderName(pos) 变化的位置上方留出标题栏并画出组名, 列表顶部的组名悬停;
 * 返回 null 的位置(如加载更多)没有标题
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {

    private final Paint mHeaderPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 marks sizes as not yet computed; initSize fills them on first use from either callback.
     */
    private float mDensity = -1;
    private int mHeaderHeight;
    private int mTextPadding;

    public NormalDecoration() {
        mHeaderPaint.setColor(Color.parseColor("#F2F2F2"));
        mTextPaint.setColor(Color.parseColor("#666666"));
    }

    /**
     * 第 pos 项所在分组的名称, 没有分组时返回 null
     */
    public abstract String getHeaderName(int pos);

    private void initSize(RecyclerView parent) {
        if (mDensity < 0) {
            mDensity = parent.getResources().getDisplayMetrics().density;
            mHeaderHeight = (int) (36 * mDensity);
            mTextPadding = (int) (15 * mDensity);
            mTextPaint.setTextSize(14 * mDensity);
        }
    }

    // 该位置是否是一个分组的第一项
    private boolean isFirstInGroup(int pos) {
        if (pos < 0) {
            return false;
        }
        String name = getHeaderName(pos);
        if (name == null) {
            return false;
        }
        // Compares against the previous position, so a group is a run of equal consecutive names
        // and a name recurring after a different one starts a new header; a null previous name
        // also makes this a group start.
        return pos == 0 || !name.equals(getHeaderName(pos - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        initSize(parent);
        // NO_POSITION (-1) for a removed view hits the negative check in isFirstInGroup and gets
        // no offset.
        int pos = parent.getChildAdapterPosition(view);
        if (isFirstInGroup(pos)) {
            outRect.top = mHeaderHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        initSize(parent);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = getHeaderName(pos);
            if (name == null) {
                continue;
            }
            if (i == 0) {
                // 悬停标题: 下一组标题顶上来时被推上去
                int bottom = Math.max(mHeaderHeight, child.getTop());
                // When the next item starts a new group and this child's bottom has moved above
                // the header height, the header follows the child's bottom up and slides out as
                // the next header arrives.
                if (isFirstInGroup(pos + 1) && child.getBottom() < mHeaderHeight) {
                    bottom = child.getBottom();
                }
                drawHeader(c, name, left, right, bottom);
            } else if (isFirstInGroup(pos)) {
                drawHeader(c, name, left, right, child.getTop());
            }
        }
    }

    private void drawHeader(Canvas c, String name, int left, int right, int bottom) {
        int top = bottom - mHeaderHeight;
        c.drawRect(left, top, right, bottom, mHeaderPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Font metric top and bottom are offsets from the baseline, so this centers the text box
        // vertically inside the header.
        float baseline = top + (mHeaderHeight - fm.bottom - fm.top) / 2f;
        c.drawText(name, left + mTextPadding, baseline, mTextPaint);
    }
}
