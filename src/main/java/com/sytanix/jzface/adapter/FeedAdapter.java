/*
 * Supplies an AdapterView with one button per feedback category and highlights at most one
 * selected category. The caller moves the highlight with changeSelected and swaps the categories
 * with chageFeedAdapte. Both call notifyDataSetChanged, which makes getView run again for the
 * visible rows.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.CommentTypeBean;

import java.util.List;

/**
 * 名称：FeedAdapter(意见反馈的适配器)
 */

public class FeedAdapter extends BaseAdapter {
    Context context;
    List<CommentTypeBean> commentTypeBeen;
    /**
     * Position of the highlighted category; -1 means none, because no position equals it.
     */
    int mSelect = -1;  //选中项


    public FeedAdapter(List<CommentTypeBean> commentTypeBeen, Context context) {
        this.commentTypeBeen = commentTypeBeen;
        this.context = context;
    }


    @Override
    public int getCount() {
        return commentTypeBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 改变选中状态
     */
    public void changeSelected(int positon) {
        // Redraws only when the selection actually changes; choosing the same position again does
        // nothing.
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse; its holder is
            // stored as the view's tag.
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.feed_item, parent, false);
            holder = new ViewHolder();
            holder.button = (Button) convertView.findViewById(R.id.feedBtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The button is made non-focusable and non-clickable so that taps reach the list's own
        // item click handling instead of the button.
        holder.button.setFocusable(false);
        holder.button.setClickable(false);

        holder.button.setText(commentTypeBeen.get(position).getClassName());
        // Both branches set the background and the text colour, so a recycled row never keeps an
        // old highlight.
        if (mSelect == position) {
            holder.button.setBackgroundResource(R.drawable.select_shape);
            holder.button.setTextColor(Color.parseColor("#ee3f3f"));
        } else {
            holder.button.setBackgroundResource(R.drawable.edit_fankui);
            holder.button.setTextColor(Color.parseColor("#BDBDBD"));
        }


        return convertView;
    }


    private class ViewHolder {
        Button button;
    }


    /**
     * Replaces the list reference and redraws; the current selection index is kept as it is.
     */
    public void chageFeedAdapte(List<CommentTypeBean> commentTypeBeen) {
        this.commentTypeBeen = commentTypeBeen;
        notifyDataSetChanged();


    }
}
