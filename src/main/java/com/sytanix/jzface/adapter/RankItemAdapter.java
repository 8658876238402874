/*
 * Shows a ranking in a RecyclerView with one row per RankInfo and no footer. The displayed rank is
 * the row's position plus one, in whatever order the list arrives. The first three rows show a
 * medal image, and later rows show the number. AddHeaderItem replaces the list and AddFooterItem
 * appends to it, and both redraw every row.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.RankInfo;

import java.util.ArrayList;
import java.util.List;

public class RankItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;

    List<RankInfo> mDatas;


    public RankItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Every row uses the same layout. viewType is ignored, since getItemViewType is not
        // overridden and always gives the same type.
        View itemView = mInflater.inflate(R.layout.layout_rank_item, parent, false);
        holder = new ItemViewHolder(itemView);

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            RankInfo rankInfo=mDatas.get(position);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Positions 0 to 2 show the images one, two and three and hide the number. Each branch
            // sets both visibilities, because holders are recycled between top rows and lower
            // rows.
            if(position==0){
                itemViewHolder.rangIv.setImageResource(R.mipmap.one);
                itemViewHolder.rangIv.setVisibility(View.VISIBLE);
                itemViewHolder.rankTv.setVisibility(View.GONE);
            }else if(position==1){
                itemViewHolder.rangIv.setImageResource(R.mipmap.two);
                itemViewHolder.rangIv.setVisibility(View.VISIBLE);
                itemViewHolder.rankTv.setVisibility(View.GONE);
            }else if(position==2){
                itemViewHolder.rangIv.setImageResource(R.mipmap.three);
                itemViewHolder.rangIv.setVisibility(View.VISIBLE);
                itemViewHolder.rankTv.setVisibility(View.GONE);
            }else {
                itemViewHolder.rangIv.setVisibility(View.GONE);
                itemViewHolder.rankTv.setVisibility(View.VISIBLE);
                // Position 3 shows "4", position 4 shows "5", and so on.
                itemViewHolder.rankTv.setText(""+(position+1));
            }
            // Concatenating with "" turns the value into a String whatever its type.
            itemViewHolder.rankScoreTv.setText(""+rankInfo.getValue());
            itemViewHolder.rankNameTv.setText(rankInfo.getName());

        }

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView rankNameTv;
        ImageView rangIv;
        TextView rankScoreTv;
        TextView rankTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            rankNameTv = (TextView) itemView.findViewById(R.id.rankNameTv);
            // Field rangIv holds the view with id rankIv.
            rangIv = (ImageView) itemView.findViewById(R.id.rankIv);
            rankScoreTv=(TextView) itemView.findViewById(R.id.rankScoreTv);
            rankTv=(TextView) itemView.findViewById(R.id.rankTv);
        }

    }

    public void AddHeaderItem(List<RankInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    public void AddFooterItem(List<RankInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // There is no extra row, so the count equals the list size.
        return mDatas.size();
    }
}
