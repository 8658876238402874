/*
 * Shows a list of report entries followed by one footer row whose look follows a load-more status.
 * getItemCount always adds one row to the data size, and getItemViewType marks the last position
 * as the footer, so onCreateViewHolder and onBindViewHolder branch on that type. Callers replace
 * the list with AddHeaderItem, append with AddFooterItem and set the footer state with
 * changeMoreStatus; each of these refreshes the whole list. Tapping an entry starts
 * ThoughtDetailActivity with the entry's MainId as the "MainId" extra.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ThoughtDetailActivity;
import com.sytanix.jzface.bean.ThoughtReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 思想汇报adapter
 */
public class ThoughtReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; only the
     * last position gets TYPE_FOOTER.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    //上拉加载
    public static final int PULLUP_LOAD_MORE=0;

    //正在加载
    public static final int LOADING_MORE=1;

    //不再加载
    public static final int NO_LOAD_MORE=2;

    /**
     * Current footer state, read in onBindViewHolder; starting at NO_LOAD_MORE keeps the footer
     * hidden until changeMoreStatus stores another value.
     */
    private int mLoadMoreStatus=NO_LOAD_MORE;


    Context mContext;
    /**
     * Report entries in display order; the footer has no entry here, so list index and adapter
     * position match for every item row.
     */
    List<ThoughtReportBean> mDatas;
    LayoutInflater mInflater;

    public ThoughtReportAdapter(Context mContext) {
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<ThoughtReportBean>();
    }
    /**
     * With the list empty the item count drops to one, leaving only the footer row.
     */
    public void clearItems(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Item rows and the footer use separate layouts; both are inflated without attaching so
        // RecyclerView can add them itself.
        if(viewType == TYPE_ITEM){
            View view = mInflater.inflate(R.layout.item_thought_report, parent, false);
            holder = new ItemViewHolder(view);
        }else if(viewType == TYPE_FOOTER){
            View view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Item rows occupy positions 0 to size minus one, so the position indexes mDatas
            // directly.
            final ThoughtReportBean thoughtReportBean = mDatas.get(position);
            itemViewHolder.report_titleTv.setText(thoughtReportBean.getTitle().trim());
            // Keeps the first ten characters of the date text, so a value shaped like yyyy-MM-dd
            // HH:mm:ss shows as yyyy-MM-dd; text shorter than ten characters makes substring
            // throw.
            itemViewHolder.report_CreateDatetv.setText(thoughtReportBean.getCreateDate().substring(0, 10));
           mContext.getResources();
            // The reply flag picks both the badge background and its label, so the two change
            // together.
            if(thoughtReportBean.isReplyFlag()){
                itemViewHolder.report_ReplyflagTV.setBackgroundResource(R.drawable.btn_replay);
                itemViewHolder.report_ReplyflagTV.setText("已答复");
            } else {
                itemViewHolder.report_ReplyflagTV.setBackgroundResource(R.drawable.btn_no_replay);
                itemViewHolder.report_ReplyflagTV.setText("未答复");
            }
            // A new listener is set on every bind, so a recycled row opens the entry now bound to
            // it, held in the final local.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  Intent intent=  new Intent(mContext,ThoughtDetailActivity.class);
                    intent.putExtra("MainId",thoughtReportBean.getMainId());
                    mContext.startActivity(intent);
                }
            });
        }else if (holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Any status other than the three constants leaves the footer as it was last bound.
            switch (mLoadMoreStatus){
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }
    /**
     * With three entries the count is four, so position 3 is the footer; with no entries position
     * 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * The list is cleared first, so this replaces the contents rather than prepending; inserting
     * at index 0 of an empty list equals a plain addAll.
     */
    public void AddHeaderItem(List<ThoughtReportBean> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current last entry, then refreshes every row including the footer.
     */
    public void AddFooterItem(List<ThoughtReportBean> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }
    /**
     * 更改状态
     * @param type 状态
     */
    public void changeMoreStatus(int type){
        // Any int is stored; only the three constants change the footer, and the full refresh is
        // what rebinds it.
        mLoadMoreStatus=type;
        notifyDataSetChanged();
    }
    /**
     * Indexes the data list only, so the footer position, which equals the list size, throws
     * IndexOutOfBoundsException.
     */
    public ThoughtReportBean getItem(int position) {
        return mDatas.get(position);
    }
    @Override
    public int getItemCount() {
        // One extra row for the footer, which is present even when the list is empty.
        return mDatas.size() + 1;
    }
    /**
     * Looks up the three text views once per inflated row; the itemView field holds the same view
     * as the inherited one and is where the click listener is attached.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView report_titleTv;
        TextView report_CreateDatetv;
        TextView report_ReplyflagTV;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            report_titleTv = (TextView) itemView.findViewById(R.id.report_titleTv);
            report_CreateDatetv = (TextView) itemView.findViewById(R.id.report_CreateDatetv);
            report_ReplyflagTV= (TextView) itemView.findViewById(R.id.report_ReplyflagTV);
        }
    }

    /**
     * onBindViewHolder shows or hides the footer through mLoadLayout and sets its message through
     * mTvLoadText.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;
        public FooterViewHolder(View v) {
            super(v);
            mTvLoadText= (TextView) v.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar)v.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout)v.findViewById(R.id.loadLayout);
        }
    }
}
