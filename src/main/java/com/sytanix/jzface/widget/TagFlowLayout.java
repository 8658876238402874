/*
 * FlowLayout whose children are tags built by a TagAdapter and toggled by clicks. setAdapter
 * rebuilds every child and clears the selection. Each click goes to doSelect, which updates the
 * child's selected state and an insertion-ordered set of selected positions, then reports a copy
 * of that set. Selection lookups rely on child index matching adapter position, because setAdapter
 * adds the views in order.
 */
package com.sytanix.jzface.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 可选择的标签流式布局: 点击标签切换选中(选中的控件 setSelected(true)),
 * maxSelectCount 为 1 时点击其他标签改选, 为 -1 时不限个数; 选中集合变化时回调 OnSelectListener
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    /**
     * -1 means no limit, and 0 refuses any new selection.
     */
    private int mSelectedMax = -1;
    private Set<Integer> mSelectedPositions = new LinkedHashSet<Integer>();
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mSelectedPositions.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView receives this layout as its parent; the click listener set below replaces
            // any listener the view already had.
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tagView.setSelected(false);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(position);
                }
            });
            addView(tagView);
        }
    }

    /**
     * 最多可选个数, -1 为不限
     */
    public void setMaxSelectCount(int count) {
        // Clears the whole selection only when it exceeds the new limit; 3 selected with a new
        // limit of 2 clears all three, and -1 never clears.
        if (count >= 0 && mSelectedPositions.size() > count) {
            // 已选的超过新上限时清空选择
            for (Integer pos : mSelectedPositions) {
                getChildAt(pos).setSelected(false);
            }
            mSelectedPositions.clear();
        }
        mSelectedMax = count;
    }

    public Set<Integer> getSelectedList() {
        // Returns a copy in a HashSet, so selection order is not kept.
        return new HashSet<Integer>(mSelectedPositions);
    }

    private void doSelect(int position) {
        View child = getChildAt(position);
        if (!child.isSelected()) {
            // With a limit of 1, picking another tag swaps the selection instead of being refused.
            if (mSelectedMax == 1 && mSelectedPositions.size() == 1) {
                // 单选: 取消原来的, 选中新的
                Integer pre = mSelectedPositions.iterator().next();
                getChildAt(pre).setSelected(false);
                mSelectedPositions.remove(pre);
            } else if (mSelectedMax >= 0 && mSelectedPositions.size() >= mSelectedMax) {
                return;
            }
            child.setSelected(true);
            mSelectedPositions.add(position);
        } else {
            // Deselecting works whatever the limit.
            child.setSelected(false);
            mSelectedPositions.remove(position);
        }
        if (mOnSelectListener != null) {
            // The listener receives a copy in selection order, so changing it leaves the layout's
            // state alone.
            mOnSelectListener.onSelected(new LinkedHashSet<Integer>(mSelectedPositions));
        }
    }
}
