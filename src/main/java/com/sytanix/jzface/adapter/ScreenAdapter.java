/*
 * Lists the sign-up status filters with icon and name, reusing views through ViewHolder. The entry
 * matching selectedEntity's value is drawn in the primary color with its check mark shown.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.FilterEntity;

import java.util.List;

/**
 * 报名状态筛选列表: 图标和名称, 选中的一项高亮并显示勾选
 */
public class ScreenAdapter extends BaseAdapter {
    private Context mContext;
    private List<FilterEntity> mDatas;
    /**
     * Null means no entry is highlighted.
     */
    private FilterEntity selectedEntity;

    public ScreenAdapter(Context context, List<FilterEntity> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    /**
     * Redraws the list so the highlight moves to the new entry.
     */
    public void setSelectedEntity(FilterEntity entity) {
        this.selectedEntity = entity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public FilterEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_screen, parent, false);
            holder = new ViewHolder();
            holder.iconIv = (ImageView) convertView.findViewById(R.id.screenIconIv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.screenNameTv);
            holder.checkIv = (ImageView) convertView.findViewById(R.id.screenCheckIv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterEntity entity = mDatas.get(position);
        holder.iconIv.setImageResource(entity.getIcon());
        holder.nameTv.setText(entity.getName());
        // 按值比较, 这样从 MyApplication 取回的选中项也能对上
        boolean selected = selectedEntity != null && entity.getValue().equals(selectedEntity.getValue());
        // Unselected rows use grey text, and their check is INVISIBLE rather than GONE, so it
        // keeps its space and names stay aligned.
        if (selected) {
            holder.nameTv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.checkIv.setVisibility(View.VISIBLE);
        } else {
            holder.nameTv.setTextColor(Color.parseColor("#333333"));
            holder.checkIv.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iconIv;
        TextView nameTv;
        ImageView checkIv;
    }
}
