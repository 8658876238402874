/*
 * Shows a paged list of daily sign-in records with one trailing footer row for load-more state.
 * The last position is the footer and every earlier position indexes mDatas. Each record row turns
 * its sign-in date into a dotted day label. It then fills a morning block and an afternoon block,
 * each with an in slot and an out slot marked signed or unsigned. AddHeaderItem replaces the
 * records, AddFooterItem appends a page and changeMoreStatus updates the footer, and each of them
 * redraws the whole list.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.SignData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignDetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    List<SignData> mDatas;
    //上拉加载更多
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载中
    public static final int LOADING_MORE = 1;
    //加载完成已经没有更多数据了
    public static final int NO_LOAD_MORE = 2;

    //当前加载状态，默认为上拉加载更多
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    //Item类型
    private static final int TYPE_ITEM = 0;  //普通Item View
    //Footer View类型
    private static final int TYPE_FOOTER = 1; //底部FootView

    public SignDetailItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Parses with the seconds pattern and lets ParseException reach the caller, which then blanks
     * the date label. A new formatter is created on each call, so no SimpleDateFormat instance,
     * which is not thread-safe, is shared.
     */
    Date getDateWithDateString(String timeStr)throws ParseException{
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.parse(timeStr);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.layout_signdetail_item, parent, false);
            return new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View footview = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(footview);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            SignData singleData = mDatas.get(position);
            // Output pattern for the row label: a date that parses comes out as year, month and
            // day joined by dots, with the time dropped.
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");

            try {
                Date date = getDateWithDateString(singleData.getSignInDate());
                itemHolder.signDetailTimeTv.setText(format.format(date));
            } catch (ParseException e) {
                itemHolder.signDetailTimeTv.setText("");
                e.printStackTrace();
            }

            // Reset to visible on every bind because holders are reused; the divider is hidden
            // again below if either the morning or the afternoon block has no slots at all.
            itemHolder.dividerView.setVisibility(View.VISIBLE);
            // The morning block disappears only when both slots are null; with one present the
            // block shows and the missing slot is handled below.
            if (singleData.getAmSignIn() == null && singleData.getAmSignOut() == null){
                itemHolder.amSignLl.setVisibility(View.GONE);
                itemHolder.dividerView.setVisibility(View.GONE);
            }else{
                itemHolder.amSignLl.setVisibility(View.VISIBLE);
                if(singleData.getAmSignIn() != null){
                    itemHolder.amSignInLl.setVisibility(View.VISIBLE);
                    // signFlag is compared with the string false, so only that exact value reads
                    // as unsigned with the gray background; any other value, true included, shows
                    // signed in green.
                    if (singleData.getAmSignIn().getSignFlag().equals("false")){
                        itemHolder.amInTv.setText("未签");
                        itemHolder.amInTv.setBackgroundResource(R.drawable.gray_style);
                    }else {
                        itemHolder.amInTv.setText("已签");
                        itemHolder.amInTv.setBackgroundResource(R.drawable.green_style);
                    }
                }else {
                    // A missing in slot is GONE, so it takes no space in the layout.
                    itemHolder.amSignInLl.setVisibility(View.GONE);
                }

                if(singleData.getAmSignOut() != null){
                    itemHolder.amSignOutLl.setVisibility(View.VISIBLE);
                    if (singleData.getAmSignOut().getSignFlag().equals("false")){
                        itemHolder.amOutTv.setText("未签");
                        itemHolder.amOutTv.setBackgroundResource(R.drawable.gray_style);
                    }else {
                        itemHolder.amOutTv.setText("已签");
                        itemHolder.amOutTv.setBackgroundResource(R.drawable.green_style);
                    }
                }else {
                    // A missing out slot is INVISIBLE instead, which hides it but keeps its space
                    // in the layout.
                    itemHolder.amSignOutLl.setVisibility(View.INVISIBLE);
                }
            }

            // The afternoon block follows the same rules as the morning one: hidden along with the
            // divider when both slots are null, a missing in slot GONE, a missing out slot
            // INVISIBLE.
            if (singleData.getPmSignIn() == null && singleData.getPmSignOut() == null){
                itemHolder.pmSignLl.setVisibility(View.GONE);
                itemHolder.dividerView.setVisibility(View.GONE);
            }else {
                itemHolder.pmSignLl.setVisibility(View.VISIBLE);
                if(singleData.getPmSignIn() != null){
                    itemHolder.pmSignInLl.setVisibility(View.VISIBLE);
                    if (singleData.getPmSignIn().getSignFlag().equals("false")){
                        itemHolder.pmInTv.setText("未签");
                        itemHolder.pmInTv.setBackgroundResource(R.drawable.gray_style);
                    }else {
                        itemHolder.pmInTv.setText("已签");
                        itemHolder.pmInTv.setBackgroundResource(R.drawable.green_style);
                    }
                }else {
                    itemHolder.pmSignInLl.setVisibility(View.GONE);
                }

                if(singleData.getPmSignOut() != null){
                    itemHolder.pmSignOutLl.setVisibility(View.VISIBLE);
                    if (singleData.getPmSignOut().getSignFlag().equals("false")){
                        itemHolder.pmOutTv.setText("未签");
                        itemHolder.pmOutTv.setBackgroundResource(R.drawable.gray_style);
                    }else {
                        itemHolder.pmOutTv.setText("已签");
                        itemHolder.pmOutTv.setBackgroundResource(R.drawable.green_style);
                    }
                }else {
                    itemHolder.pmSignOutLl.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footHolder = (FooterViewHolder) holder;
            // Each footer state sets visibility explicitly so a reused footer holder takes the
            // current state; an unrecognised status leaves it unchanged.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With two records the count is three, so position 2 is the footer; an empty list still
        // yields one footer at position 0.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 添加头部Items(下拉刷新)
     *
     * @param list
     */
    public void AddHeaderItem(List<SignData> list) {
        // Clears first, so this replaces the records; adding at index 0 of an empty list is the
        // same as a plain addAll.
        mDatas.clear();
        mDatas.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 添加底部Items(上啦加载)
     *
     * @param list
     */
    public void AddFooterItem(List<SignData> list) {
        // Adds the next page after the existing records; the footer stays last because it comes
        // from the count.
        mDatas.addAll(mDatas.size(), list);
        notifyDataSetChanged();
    }

    /**
     * 更新加载更多状态变化
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        // The footer only reflects a new state after this call, which redraws every row.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row, so the count is never zero, even before any data
        // arrives.
        return mDatas.size() + 1;
    }

    /**
     * 普通的Item VIew，显示内容
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView signDetailTimeTv;
        TextView amInTv;
        TextView amOutTv;
        TextView pmInTv;
        TextView pmOutTv;
        LinearLayout amSignInLl;
        LinearLayout amSignOutLl;
        LinearLayout pmSignInLl;
        LinearLayout pmSignOutLl;
        LinearLayout amSignLl;
        LinearLayout pmSignLl;
        View dividerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            signDetailTimeTv = (TextView)itemView.findViewById(R.id.signDetailTimeTv);
            amInTv = (TextView)itemView.findViewById(R.id.amInDetailTv);
            amOutTv = (TextView)itemView.findViewById(R.id.amOutDetailTv);
            pmInTv = (TextView)itemView.findViewById(R.id.pmInDetailTv);
            pmOutTv = (TextView)itemView.findViewById(R.id.pmOutDetailTv);
            amSignInLl = (LinearLayout) itemView.findViewById(R.id.amSignInLl);
            amSignOutLl = (LinearLayout) itemView.findViewById(R.id.amSignOutLl);
            pmSignInLl = (LinearLayout) itemView.findViewById(R.id.pmSignInLl);
            pmSignOutLl = (LinearLayout) itemView.findViewById(R.id.pmSignOutLl);
            amSignLl = (LinearLayout) itemView.findViewById(R.id.amSignLl);
            pmSignLl = (LinearLayout) itemView.findViewById(R.id.pmSignLl);
            // Kept as a plain View because only its visibility is changed during binding.
            dividerView = itemView.findViewById(R.id.dividerView);
        }
    }

    /**
     * 底部FootView布局，显示正在加载或没有更多数据
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }
}
