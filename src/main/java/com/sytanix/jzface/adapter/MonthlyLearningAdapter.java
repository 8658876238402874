/*
 * Lists one row per month of learning records, each showing the month, the required and completed
 * hours, and a pass or fail label. The list passed to the constructor is kept by reference, and
 * AddHeaderItem clears it and refills it with new records before redrawing. Tapping a row opens
 * MonthlyDetailActivity with that row's month in the "Month" extra.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MonthlyDetailActivity;
import com.sytanix.jzface.bean.LearnRecordBean;

import java.util.ArrayList;
import java.util.List;

public class MonthlyLearningAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this list with its argument, so the adapter and its caller share
     * one list object.
     */
    List<LearnRecordBean> mDatas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public MonthlyLearningAdapter(Context context, List<LearnRecordBean> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_monthlylearning, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Declared final so the click listener below can read this row's record.
        final LearnRecordBean learnRecordBean = mDatas.get(position);
        itemViewHolder.tv_month.setText(learnRecordBean.getMonth() + "月");

        // Hours get ".0" appended when their text has no dot, so a required value of "12" shows
        // "应完成学时：12.0" while "12.5" is shown unchanged.
        if (learnRecordBean.getRequiredCredit().contains(".")) {
            itemViewHolder.tv_MonthRequiredCredit.setText("应完成学时：" + learnRecordBean.getRequiredCredit());
        }
        else {
            itemViewHolder.tv_MonthRequiredCredit.setText("应完成学时：" + learnRecordBean.getRequiredCredit() + ".0");
        }

        if (learnRecordBean.getCredit().contains(".")) {
            itemViewHolder.tv_MonthCredit.setText("实际完成学时：" + learnRecordBean.getCredit());
        } else {
            itemViewHolder.tv_MonthCredit.setText("实际完成学时：" + learnRecordBean.getCredit() + ".0");
        }

        if (learnRecordBean.isPass()) {
            itemViewHolder.tv_IsPass.setText("是否合格：合格");
        } else {
            itemViewHolder.tv_IsPass.setText("是否合格：不合格");
        }


       // The listener is set again on each bind, so a reused row opens the month it now shows
       // rather than the one it showed before.
       itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(context,MonthlyDetailActivity.class);
               intent.putExtra("Month",learnRecordBean.getMonth());
               context.startActivity(intent);
           }
       });

    }

    /**
     * Clears and refills the shared list, so the caller's list changes too; the new records are
     * copied in.
     */
    public void AddHeaderItem(List<LearnRecordBean> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_month;
        TextView tv_MonthRequiredCredit;
        TextView tv_MonthCredit;
        TextView tv_IsPass;
        View itemView;


        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            this.tv_MonthRequiredCredit = (TextView) itemView.findViewById(R.id.tv_MonthRequiredCredit);
            this.tv_MonthCredit = (TextView) itemView.findViewById(R.id.tv_MonthCredit);
            this.tv_IsPass = (TextView) itemView.findViewById(R.id.tv_IsPass);
        }
    }
}
