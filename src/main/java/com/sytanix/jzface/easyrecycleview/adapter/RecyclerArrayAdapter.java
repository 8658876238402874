/*
 * Keeps rows in an ArrayList. RecyclerView's create call goes to the subclass's
 * OnCreateViewHolder, and each bind passes the item at that position to the holder's setData.
 */
package com.sytanix.jzface.easyrecycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 以列表为数据的适配器: 子类用 OnCreateViewHolder 创建 ViewHolder, 绑定时把对应数据交给 setData
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Its size is the item count, so changing it without a notify call leaves RecyclerView out of
     * step.
     */
    protected List<T> mObjects = new ArrayList<T>();
    protected Context mContext;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * 追加数据并刷新
     */
    public void addAll(Collection<? extends T> collection) {
        // A null collection is ignored. New rows are announced as a range starting at the old
        // size; 3 rows plus 2 new gives positions 3 and 4.
        if (collection != null) {
            int start = mObjects.size();
            mObjects.addAll(collection);
            notifyItemRangeInserted(start, collection.size());
        }
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /**
     * final, so every holder comes from the subclass's OnCreateViewHolder.
     */
    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mObjects.size();
    }
}
