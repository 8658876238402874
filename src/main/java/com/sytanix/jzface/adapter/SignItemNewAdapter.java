/*
 * Shows the sign-status list in a RecyclerView. Each SignData becomes one row with morning and
 * afternoon sign-in and sign-out slots, labelled not signed on gray or signed on green according
 * to each slot's flag. AddHeaderItem replaces the whole list and AddFooterItem appends a page, and
 * both trigger a full refresh. getItemCount equals the list size, and getItemViewType is not
 * overridden, so every row is created and bound as an ItemViewHolder.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.SignData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignItemNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * Created empty in the constructor; the methods below change this list in place rather than
     * replacing it.
     */
    List<SignData> mDatas;

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    //上拉加载更多
    public static final int PULLUP_LOAD_MORE=0;
    //正在加载中
    public static final int  LOADING_MORE=1;
    //加载完成已经没有更多数据了
    public static final int NO_LOAD_MORE=2;

    //当前加载状态，默认为上拉加载更多
    private int mLoadMoreStatus=PULLUP_LOAD_MORE;

    public SignItemNewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Parses text in the form yyyy-MM-dd HH:mm:ss and throws ParseException when the text does not
     * match. A new formatter is built on each call, so no formatter state is shared between calls.
     */
    Date getDateWithDateString(String dateString) throws ParseException{

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.parse(dateString);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder mHolder = null;

        // RecyclerView's default view type is 0, which equals TYPE_ITEM, so this branch is taken;
        // any other type would leave the holder null.
        if (viewType == TYPE_ITEM) {

            // Inflating against parent with attachToRoot false applies the parent's layout params
            // without attaching the row, since RecyclerView attaches it itself.
            View itemView = mInflater.inflate(R.layout.layout_sign_item, parent, false);
            mHolder = new ItemViewHolder(itemView);

        }

        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // position lies within 0 to size-1 because getItemCount is the list size.
            SignData signData = mDatas.get(position);

            // Each visibility is set on both branches because the holder may be reused from a row
            // that had different slots hidden.
            if (signData.getAmSignIn() == null && signData.getAmSignOut() == null) {
                itemViewHolder.amSignLl.setVisibility(View.GONE);
                itemViewHolder.dividerView.setVisibility(View.GONE);

            } else{
                itemViewHolder.amSignLl.setVisibility(View.VISIBLE);
                // The divider is shown with the morning half and hidden again below when the
                // afternoon half is absent, so it appears only when both halves have records.
                // Example: with a morning sign-in present and both afternoon records null, it is
                // set VISIBLE here and then GONE at the afternoon check.
                itemViewHolder.dividerView.setVisibility(View.VISIBLE);

                if (signData.getAmSignIn() != null) {

                    itemViewHolder.amSignInLl.setVisibility(View.VISIBLE);

                    // Only the exact flag "false" means not signed; any other value shows the
                    // signed label.
                    if (signData.getAmSignIn().getSignFlag().equals("false")) {
                        itemViewHolder.amInTv.setText("未签");
                        itemViewHolder.amInTv.setBackgroundResource(R.drawable.gray_style);
                    } else {
                        itemViewHolder.amInTv.setText("已签");
                        itemViewHolder.amInTv.setBackgroundResource(R.drawable.green_style);
                    }
                } else {
                    itemViewHolder.amSignInLl.setVisibility(View.GONE);
                }

                if (signData.getAmSignOut() != null) {
                    itemViewHolder.amSignOutLl.setVisibility(View.VISIBLE);

                    if (signData.getAmSignOut().getSignFlag().equals("false")) {
                        itemViewHolder.amOutTv.setText("未签");
                        itemViewHolder.amOutTv.setBackgroundResource(R.drawable.gray_style);
                    } else {
                        itemViewHolder.amOutTv.setText("已签");
                        itemViewHolder.amOutTv.setBackgroundResource(R.drawable.green_style);
                    }
                } else {
                    // A missing sign-out uses INVISIBLE rather than GONE, so its slot keeps its
                    // space, whereas a missing sign-in is removed with GONE.
                    itemViewHolder.amSignOutLl.setVisibility(View.INVISIBLE);
                }
            }
            if (signData.getPmSignIn() == null && signData.getPmSignOut() == null) {
                itemViewHolder.pmSignLl.setVisibility(View.GONE);
                itemViewHolder.dividerView.setVisibility(View.GONE);
            } else {
                itemViewHolder.pmSignLl.setVisibility(View.VISIBLE);

                if (signData.getPmSignIn() != null) {
                    itemViewHolder.pmSignInLl.setVisibility(View.VISIBLE);

                    if (signData.getPmSignIn().getSignFlag().equals("false")) {
                        itemViewHolder.pmInTv.setText("未签");
                        itemViewHolder.pmInTv.setBackgroundResource(R.drawable.gray_style);
                    } else {
                        itemViewHolder.pmInTv.setText("已签");
                        itemViewHolder.pmInTv.setBackgroundResource(R.drawable.green_style);
                    }

                } else {
                    itemViewHolder.pmSignInLl.setVisibility(View.GONE);
                }

                if (signData.getPmSignOut() != null) {
                    itemViewHolder.pmSignOutLl.setVisibility(View.VISIBLE);

                    if (signData.getPmSignOut().getSignFlag().equals("false")) {
                        itemViewHolder.pmOutTv.setText("未签");
                        itemViewHolder.pmOutTv.setBackgroundResource(R.drawable.gray_style);
                    } else {
                        itemViewHolder.pmOutTv.setText("已签");
                        itemViewHolder.pmOutTv.setBackgroundResource(R.drawable.green_style);
                    }
                } else {
                    // As in the morning half, a missing afternoon sign-out keeps its space as
                    // INVISIBLE.
                    itemViewHolder.pmSignOutLl.setVisibility(View.INVISIBLE);
                }
            }
        }

    }

    /**
     * 添加headItem并加载数据
     *
     * @param items
     */
    public void AddHeaderItem(List<SignData> items) {
        // Clears first, so the whole list is replaced by items; inserting at index 0 of the
        // emptied list is the same as a plain addAll.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * 增加FootItem
     *
     * @param items
     */
    public void AddFooterItem(List<SignData> items) {
        // Appends after the current last entry; notifyDataSetChanged then rebinds every row, not
        // only the new range.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * 更改加载更多状态
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        // Stores the status and refreshes all rows.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * ItemViewHolder
     */

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        View itemView;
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

        /**
         * Looks up each child once, so binding only sets text, backgrounds and visibility.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            amInTv = (TextView) itemView.findViewById(R.id.amInTv);
            amOutTv = (TextView) itemView.findViewById(R.id.amOutTv);
            pmInTv = (TextView) itemView.findViewById(R.id.pmInTv);
            pmOutTv = (TextView) itemView.findViewById(R.id.pmOutTv);
            amSignInLl = (LinearLayout) itemView.findViewById(R.id.amSignInLl);
            amSignOutLl = (LinearLayout) itemView.findViewById(R.id.amSignOutLl);
            pmSignInLl = (LinearLayout) itemView.findViewById(R.id.pmSignInLl);
            pmSignOutLl = (LinearLayout) itemView.findViewById(R.id.pmSignOutLl);
            amSignLl = (LinearLayout) itemView.findViewById(R.id.amSignLl);
            pmSignLl = (LinearLayout) itemView.findViewById(R.id.pmSignLl);
            dividerView = itemView.findViewById(R.id.dividerView);
        }
    }

}
