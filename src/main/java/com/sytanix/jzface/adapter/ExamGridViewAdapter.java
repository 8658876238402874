/*
 * Draws one button per string in list as a grid of question numbers, and styles each button from
 * state held by ExamDetailActivity rather than by this adapter. getView reads the activity's
 * current pager index and its question infos on every call, so the grid shows new state only when
 * something triggers a rebind.
 */
package com.sytanix.jzface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamDetailActivity;

import java.util.List;

public class ExamGridViewAdapter extends BaseAdapter {

    private ExamDetailActivity mContext;
    private List<String> list;
    private LayoutInflater layoutInflater;
    private Button button;
    private int mCurrentindex;

    public ExamGridViewAdapter(ExamDetailActivity context, List<String> list) {
        this.mContext = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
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
        // A new cell is inflated on every call and the recycled view passed in is ignored, so the
        // button field always points at the cell built most recently.
        view = layoutInflater.inflate(R.layout.item_exam_gridview,null);
        button = (Button) view.findViewById(R.id.btn_exam_selectitem);
        String number = list.get(i);
        button.setText(number);
        // Order matters. The cell at the activity's pager index takes the index style whatever its
        // question holds. Otherwise, a question whose content and selection are both empty strings
        // gets the select style, and every other question gets the selected style.
        // getQuestionInfos() needs at least as many entries as list, or get(i) throws.
        if (mContext.getViewPagerIndex() == i){
            button.setBackgroundResource(R.drawable.btn_exam_index);
            button.setTextColor(mContext.getResources().getColor(R.color.exam_indexout));
        }else if (mContext.getQuestionInfos().get(i).getQuestionContent().equals("") && mContext.getQuestionInfos().get(i).getQuestionSelect().equals("")){
            button.setBackgroundResource(R.drawable.btn_exam_select);
            button.setTextColor(mContext.getResources().getColor(R.color.exam_indexout));
        }else{
            button.setBackgroundResource(R.drawable.btn_exam_selected);
            button.setTextColor(mContext.getResources().getColor(R.color.exam_selectedout));
        }

        return view;
    }

    public int getmCurrentindex() {
        return mCurrentindex;
    }

    public void setmCurrentindex(int mCurrentindex) {
        this.mCurrentindex = mCurrentindex;
    }
}
