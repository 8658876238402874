/*
 * Adapter base that keeps its own list of items, inflates one layout for every row and leaves
 * filling each row to subclasses through loadData. Binding also attaches click and long-click
 * handlers that pass the row's current position and its item to optional listeners. The add and
 * clear methods change the list, then redraw everything with notifyDataSetChanged.
 */
package com.minovio.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类: 子类给出条目布局并填充数据
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter<T>.BaseViewHolder> {

    protected Context context;
    /**
     * getData returns this same list, so changes made through it reach the screen only after a
     * notify call.
     */
    private List<T> data = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    /** 条目布局 */
    public abstract int getLayoutId();

    /** 填充一条数据 */
    public abstract void loadData(BaseViewHolder holder, T data, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so the row gets layout params, but not attached; RecyclerView
        // attaches it itself.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        // The item is captured at bind time, while the listeners read getAdapterPosition at click
        // time, so the two reflect different moments if rows move.
        final T item = data.get(position);
        loadData(holder, item, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), item);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set, so the long press is not consumed.
                return onItemLongClickListener != null
                        && onItemLongClickListener.onItemLongClick(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    public void addAll(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        // Notifies even when list is null, which redraws the data unchanged.
        notifyDataSetChanged();
    }

    public void addAllAfterClear(List<T> list) {
        // Clears first and then goes through addAll, so a null list leaves the adapter empty and
        // still notifies.
        data.clear();
        addAll(list);
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.onItemLongClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(int position, T item);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            // The cast is unchecked; asking for the wrong view type fails with a
            // ClassCastException where the caller assigns the result.
            return (V) itemView.findViewById(id);
        }
    }
}
