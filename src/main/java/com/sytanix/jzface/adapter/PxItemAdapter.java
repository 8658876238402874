/*
 * Lists training classes in a RecyclerView with one footer row for the load-more state. The count
 * is the list size plus one, and the last position is the footer. Each row shows the name,
 * address, head count, training and sign-up dates reformatted from "yyyy-MM-dd HH:mm:ss" to
 * "yyyy.MM.dd", and a status badge. Tapping a row opens PxDetailActivity with the PxbInfo as an
 * extra unless isShowScreen is set. AddHeaderItem replaces the list, AddFooterItem appends to it,
 * and changeMoreStatus and setIsShowScreen change state; each redraws all rows.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PxDetailActivity;
import com.sytanix.jzface.bean.PxbInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PxItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;

    List<PxbInfo> mDatas;

    /**
     * Footer states for changeMoreStatus: 0 shows the pull-up prompt, 1 shows the loading text and
     * 2 hides the footer.
     */
    public static final int PULLUP_LOAD_MORE = 0;

    public static final int LOADING_MORE = 1;

    public static final int NO_LOAD_MORE=2;

    /**
     * While true, row taps do nothing. It is checked at tap time, so it also applies to rows that
     * are already bound.
     */
    private boolean isShowScreen;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Starts at PULLUP_LOAD_MORE, so the footer prompt shows before any status is set, even with
     * no data.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    public void setIsShowScreen(boolean isShowScreen) {
        this.isShowScreen = isShowScreen;
        notifyDataSetChanged();
    }

    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public PxItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Parses a string in the form yyyy-MM-dd HH:mm:ss and throws ParseException on a mismatch. A
     * new formatter is made on each call because SimpleDateFormat keeps internal state.
     */
    Date getDateWithDateString(String timeStamp) throws ParseException {
        SimpleDateFormat sdd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdd.parse(timeStamp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.layout_px_item, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View footer = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(footer);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final PxbInfo pxbInfo = mDatas.get(position);
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowScreen) {
                        Intent intent = new Intent(mContext, PxDetailActivity.class);
                        intent.putExtra("pxb_info", pxbInfo);
                        mContext.startActivity(intent);
                    }
                }
            });
            itemViewHolder.pxAddressTv.setText("地点: "+pxbInfo.getAddress());
            itemViewHolder.pxNameTv.setText(pxbInfo.getName());
            // With 12 applicants and a limit of 30, this shows "12人参与/限制名额：30".
            itemViewHolder.pxNumTv.setText(pxbInfo.getApplyUserCount() + "人参与/" + "限制名额：" + pxbInfo.getUserLimit());
            // Output format for the four dates. The time of day in the source string is dropped.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

            Date dateStartTime = null;
            Date dateEndTime = null;
            Date signStartTime = null;
            Date signEndTime = null;
            // The first parse failure skips both time lines. They are then left blank, not showing
            // the text this recycled holder last showed.
            itemViewHolder.pxTimeTv.setText("");
            itemViewHolder.signTimeTv.setText("");
            try {
                dateStartTime = getDateWithDateString(pxbInfo.getStartDate());
                dateEndTime = getDateWithDateString(pxbInfo.getEndDate());
                signStartTime = getDateWithDateString(pxbInfo.getSignStartDate());
                signEndTime = getDateWithDateString(pxbInfo.getSignEndDate());
                itemViewHolder.pxTimeTv.setText("培训时间: " + sdf.format(dateStartTime) + " - " +
                        sdf.format(dateEndTime));
                itemViewHolder.signTimeTv.setText("报名时间: " + sdf.format(signStartTime) + " - " +
                        sdf.format(signEndTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            //根据状态:Join、UnJoin的不同展示不同的颜色
            if (pxbInfo.getStatus().equals("Join")) {//已报名
                itemViewHolder.pxStatusTv.setText("已报名");
                itemViewHolder.pxStatusTv.setBackgroundResource(R.drawable.btn_blue);
            } else if (pxbInfo.getStatus().equals("UnJoin")) {//未报名
                itemViewHolder.pxStatusTv.setBackgroundResource(R.drawable.btn_red);
                itemViewHolder.pxStatusTv.setText("未报名");
            } else {//审核中
                itemViewHolder.pxStatusTv.setBackgroundResource(R.drawable.btn_blue);
                itemViewHolder.pxStatusTv.setText("审核中");
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Footer text follows mLoadMoreStatus. Any other value matches no case and leaves the
            // footer as it was last bound.
            switch (mLoadMoreStatus) {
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

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With 3 classes, positions 0 to 2 are rows and position
        // 3 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView pxNameTv;
        TextView signTimeTv;
        TextView pxAddressTv;
        TextView pxTimeTv;
        Button pxStatusTv;
        TextView pxNumTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            pxNameTv = (TextView) itemView.findViewById(R.id.pxNameTv);
            signTimeTv = (TextView) itemView.findViewById(R.id.signTimeTv);
            pxAddressTv = (TextView) itemView.findViewById(R.id.pxAddressTv);
            pxTimeTv = (TextView) itemView.findViewById(R.id.pxTimeTv);
            pxStatusTv = (Button) itemView.findViewById(R.id.pxStatusTv);
            pxNumTv = (TextView) itemView.findViewById(R.id.pxNumTv);
            // The status Button is made unfocusable and unclickable so that it does not take the
            // tap meant for the row's listener.
            pxStatusTv.setFocusable(false);
            pxStatusTv.setClickable(false);
        }

    }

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

    /**
     * Replaces the list with items, as for a first page or a refresh.
     */
    public void AddHeaderItem(List<PxbInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the current classes, and the footer stays last.
     */
    public void AddFooterItem(List<PxbInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer.
        return mDatas.size() + 1;
    }
}
