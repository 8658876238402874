/*
 * Base row holder: subclasses inflate their layout through the (parent, res) constructor and fill
 * it in setData, which RecyclerArrayAdapter calls on every bind.
 */
package com.sytanix.jzface.easyrecycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表项的 ViewHolder: 构造时加载布局, setData 由子类显示数据
 */
public abstract class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, int res) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is passed only
        // so the layout's params are resolved.
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    public void setData(M data) {
    }

    /**
     * Unchecked cast: the assigned type must match the view with that id, or a ClassCastException
     * occurs at the call site; returns null when the row has no such id.
     */
    protected <T extends View> T $(int id) {
        return (T) itemView.findViewById(id);
    }
}
