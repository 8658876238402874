/*
 * Shows a paged list of recharge records followed by one footer row that reports load-more state.
 * getItemCount adds one to the record count and getItemViewType marks the last position as the
 * footer, so onCreateViewHolder and onBindViewHolder switch between the record layout and the
 * footer layout by that type. AddHeaderItem replaces the records for a refresh, AddFooterItem
 * appends the next page, and changeMoreStatus sets the footer text or hides it, each redrawing the
 * whole list. Tapping a record opens its details, while the refund button hands the record's id
 * and pay type to the listener registered through setRefundInterface.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.RechargeDetailActivity;
import com.sytanix.jzface.bean.RechargeRecordBean;

import java.util.ArrayList;
import java.util.List;

public class RechargeTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Holds only the records; the footer is not stored here, which is why positions 0 to size-1
     * index directly into this list.
     */
    List<RechargeRecordBean> mDatas;
    //上拉加载更多
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载中
    public static final int LOADING_MORE = 1;
    //加载完成已经没有更多数据了
    public static final int NO_LOAD_MORE = 2;

    //当前加载状态，默认为加载完成
    private int mLoadMoreStatus = NO_LOAD_MORE;

    public int clickposition;

    public String clickId = "";

    //Item类型
    private static final int TYPE_ITEM = 0;  //普通Item View
    //Footer View类型
    private static final int TYPE_FOOTER = 1; //底部FootView


    public RechargeTestAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Empties the records and redraws; the footer row remains because the item count is always at
     * least one.
     */
    public void clearItems(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_recharge_history, parent, false);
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
            // Because the footer takes the last position, every position bound to an
            // ItemViewHolder is below mDatas.size().
            final RechargeRecordBean rechargeRecordBean = mDatas.get(position);
            itemHolder.recharge_num.setText("订单号："+rechargeRecordBean.getId());
            // Status 5 shows the refund time, a minus amount and the refunded-state image, and
            // hides the refund button; any other status shows the creation time and a plus amount.
            if (rechargeRecordBean.getStatus().equals("5")){
                //已退款
                itemHolder.recharge_date.setText(rechargeRecordBean.getRefundmentDateTime());
                itemHolder.btn_Refund.setVisibility(View.GONE);
                itemHolder.recharge_image.setImageResource(R.mipmap.charged_logo);
                itemHolder.recharge_amount.setText("-"+rechargeRecordBean.getTotalPrice()+"元");
            }else {
                itemHolder.recharge_date.setText(rechargeRecordBean.getCreateTime());
                itemHolder.recharge_amount.setText("+"+rechargeRecordBean.getTotalPrice()+"元");

                // Status 1 offers the refund button, while status -3 swaps it for a text with the
                // refunded amount; pay type 1 or 2 then chooses one of two logo images.
                if (rechargeRecordBean.getStatus().equals("1")){
                    itemHolder.btn_Refund.setVisibility(View.VISIBLE);
                    itemHolder.tv_Refund.setVisibility(View.GONE);
                }else if (rechargeRecordBean.getStatus().equals("-3")){
                    itemHolder.btn_Refund.setVisibility(View.GONE);
                    itemHolder.tv_Refund.setVisibility(View.VISIBLE);
                    itemHolder.tv_Refund.setText("已退"+rechargeRecordBean.getRefundmentPrice()+"元");
                }

                if (rechargeRecordBean.getPayType().equals("1")){
                    itemHolder.recharge_image.setImageResource(R.mipmap.alipay_logo);
                }else if(rechargeRecordBean.getPayType().equals("2")){
                    itemHolder.recharge_image.setImageResource(R.mipmap.wechat_logo);
                }
            }

            itemHolder.btn_Refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter does not perform the refund itself; it passes the record's id
                    // and pay type to the listener, and expects setRefundInterface to have been
                    // called before a refund button is tapped.
                    refundInterface.setRefundListener(rechargeRecordBean.getId(),rechargeRecordBean.getPayType());
                }
            });

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, RechargeDetailActivity.class);
                    // The whole record goes along as the RechargeRecordBean extra, so its class
                    // has to be Serializable or Parcelable for this putExtra overload.
                    intent.putExtra("RechargeRecordBean",rechargeRecordBean);
                    mContext.startActivity(intent);
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footHolder = (FooterViewHolder) holder;
            // Each state writes the footer's visibility explicitly, so a reused footer holder
            // takes the current state; an unrecognised status value leaves the footer as it was.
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
        // With three records the count is four, so position 3 is the footer and 0 to 2 are
        // records; with no records position 0 alone is the footer.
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
    public void AddHeaderItem(List<RechargeRecordBean> list) {
        // Clearing first makes this a replace rather than a prepend, so inserting at index 0
        // equals a plain addAll.
        mDatas.clear();
        mDatas.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 添加底部Items(上啦加载)
     *
     * @param list
     */
    public void AddFooterItem(List<RechargeRecordBean> list) {
        // Appends after the last record; the footer still follows because it is derived from the
        // count, not stored.
        mDatas.addAll(mDatas.size(), list);
        notifyDataSetChanged();
    }

    /**
     * 更新加载更多状态变化
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        // The footer state only changes on screen through this call, which redraws every row, not
        // just the footer.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }

    /**
     * 普通的Item VIew，显示内容
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView recharge_image;
        TextView recharge_date;
        TextView recharge_num;
        TextView recharge_amount;
        Button btn_Refund;
        TextView tv_Refund;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            recharge_image = (ImageView) itemView.findViewById(R.id.recharge_image);
            recharge_date = (TextView) itemView.findViewById(R.id.recharge_date);
            recharge_num = (TextView) itemView.findViewById(R.id.recharge_num);
            recharge_amount = (TextView) itemView.findViewById(R.id.recharge_amount);
            btn_Refund = (Button) itemView.findViewById(R.id.btn_Refund);
            tv_Refund = (TextView) itemView.findViewById(R.id.tv_Refund);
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

    /**
     * Receiver for refund taps; stays null until setRefundInterface is called.
     */
    private RefundInterfaceTest refundInterface;

    public void setRefundInterface(RefundInterfaceTest refundInterface) {
        this.refundInterface = refundInterface;
    }

    public interface RefundInterfaceTest {
        void setRefundListener(String id,String payType);
    }
}
