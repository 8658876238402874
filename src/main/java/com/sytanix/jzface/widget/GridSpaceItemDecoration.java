/*
 * Spaces the cells of a GridLayoutManager list: edge columns get no outer gap, columns share the
 * column gap between them, and every row after the first gets a top gap.
 */
package com.sytanix.jzface.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int rowSpace,columnSpace;

    public GridSpaceItemDecoration(int space) {
        this(space, space);
    }

    public GridSpaceItemDecoration(int rowSpace,int columnSpace) {
        this.rowSpace = rowSpace;
        this.columnSpace = columnSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int spanCount = 0;
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
        }
        else {
            // Other layout managers get no offsets, leaving outRect as RecyclerView passed it.
            return;
        }
        // With 3 spans and columnSpace 20, position 0 gets left 0 and right 10, position 2 gets
        // left 10 and right 0, and position 1 gets 5 on each side.
        if (parent.getChildAdapterPosition(view) % spanCount == 0) {
            outRect.left = 0;
            outRect.right = columnSpace / 2;
        }
        else if (parent.getChildAdapterPosition(view) % spanCount == spanCount - 1) {
            outRect.left = columnSpace / 2;
            outRect.right = 0;
        }
        else {
            outRect.left = columnSpace / 4;
            outRect.right = columnSpace / 4;
        }
        // Positions below spanCount form the first row, so no gap sits above it.
        if (parent.getChildAdapterPosition(view) >= spanCount) {
            outRect.top = rowSpace;
        }
        else {
            outRect.top = 0;
        }
    }
}
