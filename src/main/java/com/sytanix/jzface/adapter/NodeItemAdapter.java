/*
 * Backs a ListView-style list of course nodes, showing each node's name and whether it is
 * complete. One index marks the selected node, which selected sets; its title is drawn in the
 * primary colour and the others in the normal title colour. setData swaps in the caller's list,
 * and setNode replaces the entry at the selected index.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.NodeBean;

import java.util.ArrayList;
import java.util.List;

public class NodeItemAdapter extends BaseAdapter {
    private List<NodeBean> nodeList = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the highlighted node. It starts at 0 and is not checked against the list size.
     */
    private int position = 0;

    public NodeItemAdapter(Context context) {
        mContext = context;
    }

    public List<NodeBean> getNodeList() {
        return nodeList;
    }

    /**
     * Writes at the index held in the position field, which selected sets.
     */
    public void setNode(NodeBean nodeBean, int position) {
        nodeList.set(this.position, nodeBean);
    }


    public void setData(List<NodeBean> data) {
        // A null list is ignored and the current nodes stay. Otherwise the list is held by
        // reference, not copied.
        if (data != null) {
            nodeList = data;
            notifyDataSetChanged();
        }
    }

    public void selected(int postion) {
        this.position = postion;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public NodeBean getItem(int position) {
        return nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NodeBean bean = nodeList.get(position);
        ViewHolder holder;
        // A new row is inflated and its views are cached in a tag only when no recycled view is
        // given; recycled views reuse that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_node_adapter, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.node_title);
            holder.complete = (TextView) convertView.findViewById(R.id.node_complete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (position == this.position) {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.course_title));
        }
        holder.title.setText(bean.getNodeName());
        // Only status "C" counts as complete, and any other value shows "未完成".
        if (bean.getStatus().equals("C")) {
            holder.complete.setText("已完成");
            holder.complete.setTextColor(mContext.getResources().getColor(R.color.node_complete));
        } else {
            holder.complete.setText("未完成");
            holder.complete.setTextColor(mContext.getResources().getColor(R.color.course_node_uncomplete));
        }

        return convertView;
    }

    private class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView complete;
    }
}
