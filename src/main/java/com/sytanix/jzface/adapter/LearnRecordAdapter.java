/*
 * Binds monthly learning-record rows for a RecyclerView through BaseRecyclerViewAdapter, which
 * takes the layout from getLayoutId and calls loadData for each item. A recordType fixed at
 * construction decides the whole row shape. Type 0 shows finished versus required course counts
 * with a progress bar, and its detail link opens the online-study detail screen. Any other value
 * hides those views, shows only a training count and opens the public-service detail screen. The
 * month label puts the current calendar year in front of the item's month.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.LearnRecordDetailActivity;
import com.sytanix.jzface.bean.LearnRecordBean;

import java.util.Calendar;

public class LearnRecordAdapter extends BaseRecyclerViewAdapter<LearnRecordBean> {

    /**
     * 0代表网络学习，1代表现场培训
     */
    private int recordType;

    /**
     * recordType cannot change after construction, so one adapter instance renders only one kind
     * of record.
     */
    public LearnRecordAdapter(Context context, int recordType) {
        super(context);
        this.recordType = recordType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_learn_record;
    }

    @Override
    public void loadData(BaseViewHolder holder, final LearnRecordBean itemData, int position) {
        final TextView tvMonth = (TextView) holder.findViewById(R.id.tv_month);
        TextView tvDetail = (TextView) holder.findViewById(R.id.tv_detail);
        TextView tvCompleteCredit = (TextView) holder.findViewById(R.id.tv_complete_credit);
        TextView tvRequireCredit = (TextView) holder.findViewById(R.id.tv_require_credit);
        LinearLayout llRequireCredit = (LinearLayout) holder.findViewById(R.id.ll_require_credit);
        View divideLine = holder.findViewById(R.id.divide_line);
        TextView tvCompleteCount = (TextView) holder.findViewById(R.id.tv_complete_count);
        ProgressBar progressBar = (ProgressBar) holder.findViewById(R.id.learn_record_progress);

        // The year comes from the device clock at bind time, not from the item, so every row shows
        // the current year whatever month it holds.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A single-digit month is zero-padded, so month "3" becomes "<year>-03" while "11" stays
        // "<year>-11". getMonth must be non-null because its length is read.
        tvMonth.setText("" + year + "-" + (itemData.getMonth().length() == 1 ? "0" + itemData.getMonth() : itemData.getMonth()));

        if (recordType == 0) {
            llRequireCredit.setVisibility(View.VISIBLE);
            divideLine.setVisibility(View.VISIBLE);
            // 网络培训
            tvCompleteCredit.setText("" + itemData.getFinishCourseCount());
            tvRequireCredit.setText("" + itemData.getRequiredCourseCount());
            tvCompleteCount.setText("实际完成课程数");
            progressBar.setVisibility(View.VISIBLE);
            // Max is set before progress because setProgress clamps to the current max. For
            // example, with 10 required courses and 4 finished, the bar shows 4 of 10 rather than
            // being cut off by a max left over from a recycled row.
            progressBar.setMax(itemData.getRequiredCourseCount());
            progressBar.setProgress(itemData.getFinishCourseCount());

            // The listener is set again on every bind, so a recycled row opens the detail for its
            // current item's month and not a previous one.
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LearnRecordDetailActivity.startActivityWithOnlineStudy(getContext(), itemData.getMonth());
                }
            });
        } else {
            // For any type other than 0, the required-credit block, the divider and the progress
            // bar are all hidden, so only the completed count and its label remain.
            llRequireCredit.setVisibility(View.GONE);
            divideLine.setVisibility(View.GONE);
            // 现场培训
            tvCompleteCount.setText("实际完成次数");
            tvCompleteCredit.setText("" + itemData.getTrainCount());
            progressBar.setVisibility(View.GONE);
            tvDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LearnRecordDetailActivity.startActivityWithPublicService(getContext(), itemData.getMonth());
                }
            });
        }
    }

    /**
     * Appends ".0" when the value has no decimal point, so "3" becomes "3.0" while "2.5" comes
     * back unchanged.
     */
    private String supplyCredit(String credit) {
        if (credit.contains(".")) {
            return credit;
        } else {
            return credit + ".0";
        }
    }
}
