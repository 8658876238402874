/*
 * Binds one public-welfare activity per row: title, address, a start-to-end time range, a
 * joined-versus-quota count and a status badge. The badge shows the finished state when
 * TimeUtil.compare_date of the current time and the end date returns 1. Otherwise the enrollment
 * status string picks one of three badge texts, backgrounds and colours. formatDate trims both
 * ends of the range to minute precision.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PublicWelfareListAdapter extends BaseRecyclerViewAdapter<PxbInfo> {

    public PublicWelfareListAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(BaseRecyclerViewAdapter<PxbInfo>.BaseViewHolder holder, PxbInfo itemData, int position) {
        TextView tv_welfare_title = (TextView) holder.findViewById(R.id.tv_welfare_title);
        TextView tv_welfare_address = (TextView) holder.findViewById(R.id.tv_welfare_address);
        TextView tv_welfare_time = (TextView) holder.findViewById(R.id.tv_welfare_time);
        TextView tv_welfare_limit_number = (TextView) holder.findViewById(R.id.tv_welfare_limit_number);
        TextView tv_welfare_status = (TextView) holder.findViewById(R.id.tv_welfare_status);

        tv_welfare_title.setText(itemData.getName());
        tv_welfare_address.setText(itemData.getAddress());
        tv_welfare_time.setText(formatDate(itemData.getStartDate()) + " ~ " + formatDate(itemData.getEndDate()));
        tv_welfare_limit_number.setText(itemData.getApplyUserCount() + "人已参与/限制名额" + itemData.getUserCount() + "人");

        if(TimeUtil.compare_date(TimeUtil.getNowTime(),itemData.getEndDate()) == 1){
            tv_welfare_status.setText("已结束");

            tv_welfare_status.setBackgroundResource(R.drawable.bg_welfare_status_finish);
            tv_welfare_status.setTextColor(Color.parseColor("#dd6b6b"));
        }else {
            // Status values are matched exactly and case-sensitively; UnJoin, UnAudit and Join
            // each set text, background and text colour together so the three stay consistent.
            if ("UnJoin".equals(itemData.getStatus())){
                tv_welfare_status.setText("未报名");

                tv_welfare_status.setBackgroundResource(R.drawable.bg_welfare_status_unregister);
                tv_welfare_status.setTextColor(Color.parseColor("#f89d0e"));
            }else if("UnAudit".equals(itemData.getStatus())){
                tv_welfare_status.setText("待审核");

                tv_welfare_status.setBackgroundResource(R.drawable.bg_welfare_status_examine);
                tv_welfare_status.setTextColor(Color.parseColor("#24428d"));
            }else if("Join".equals(itemData.getStatus())){
                tv_welfare_status.setText("已报名");

                tv_welfare_status.setBackgroundResource(R.drawable.bg_welfare_status_registered);
                tv_welfare_status.setTextColor(Color.parseColor("#6abb84"));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_public_welfare;
    }

    /**
     * Parses with the seconds pattern and reformats without seconds, so a time part of 08:30:15
     * comes out as 08:30. On a ParseException the stack trace is printed and an empty string is
     * returned, leaving that side of the range blank.
     */
    private String formatDate(String time){
        String formatTime = "";

        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            formatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formatTime;
    }
}
