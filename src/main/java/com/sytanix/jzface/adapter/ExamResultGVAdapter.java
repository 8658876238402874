/*
 * Draws a grid of numbered cells, one per Boolean in list: true uses the correct-answer drawables
 * and colours, false uses the wrong-answer ones. One cell, currentItem, can take a highlighted
 * "select" look, but only while needChange is true. Both flags are set from outside, and the grid
 * redraws only when notifyDataSetChanged runs.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanix.jzface.R;

import java.util.List;

public class ExamResultGVAdapter extends BaseAdapter {
    private TextView examNumTv;
    private Context mContext;
    private List<Boolean> list;
    private LayoutInflater layoutInflater;
    /**
     * This is a 0-based index into list. It starts at 0, so the first cell is the one that gets
     * highlighted if needChange is turned on before any setCurrentItem call.
     */
    private int currentItem = 0;
    /**
     * This gates the highlight. While it is false, every cell uses its normal look whatever
     * currentItem is.
     */
    private boolean needChange = false;

    public ExamResultGVAdapter(Context context, List<Boolean> list) {
        this.mContext = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * This does not call notifyDataSetChanged, so the change shows only on the next redraw, for
     * example after setCurrentItem.
     */
    public void setNeedChange(boolean needChange) {
        this.needChange = needChange;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = layoutInflater.inflate(R.layout.item_exam_result_gridview, null);
        examNumTv = (TextView) view.findViewById(R.id.examNumTv);
        // Labels are 1-based, so position 0 shows "1".
        examNumTv.setText((i + 1) + "");
        // Four looks in total. For example, with currentItem 2 and needChange true, a correct cell
        // 2 gets white text on true_select, while every other correct cell gets exam_correct text
        // on true_normal.
        if (list.get(i)) {
            if (currentItem == i && needChange) {
                examNumTv.setBackground(mContext.getResources().getDrawable(R.mipmap.true_select));
                examNumTv.setTextColor(mContext.getResources().getColor(R.color.white));

            } else {
                examNumTv.setBackground(mContext.getResources().getDrawable(R.mipmap.true_normal));
                examNumTv.setTextColor(mContext.getResources().getColor(R.color.exam_correct));
            }
        } else {
            if (currentItem == i && needChange) {
                examNumTv.setBackground(mContext.getResources().getDrawable(R.mipmap.false_select));
                examNumTv.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                examNumTv.setBackground(mContext.getResources().getDrawable(R.mipmap.false_normal));
                examNumTv.setTextColor(mContext.getResources().getColor(R.color.hn_red));
            }
        }


        return view;
    }

    /**
     * This redraws the whole grid so the old highlight is cleared and the new one appears.
     */
    public void setCurrentItem(int i) {
        this.currentItem = i;
        notifyDataSetChanged();
    }
}
