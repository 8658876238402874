/*
 * Binds each GetMyExamListBean into an item_exam_my row through BaseQuickAdapter's convert
 * callback. Tapping the certificate label reports the bean to the registered OnItemClickListener.
 * Tapping the publish label opens MyExamDetailActivity directly with the bean. format is a
 * standalone helper for date strings and convert does not call it.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MyExamDetailActivity;
import com.sytanix.jzface.bean.GetMyExamListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的考试列表
 */
public class ExamMyExamAdapter extends BaseQuickAdapter<GetMyExamListBean, BaseViewHolder> {
    Context mContext;

    /**
     * Set through setOnItemClick. With no listener set, certificate taps are ignored.
     */
    public interface OnItemClickListener {
        void OnItemClick(GetMyExamListBean bean);
    }

    public OnItemClickListener onItemClickListener;

    public ExamMyExamAdapter(Context mContext) {
        super(R.layout.item_exam_my);
        this.mContext = mContext;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, GetMyExamListBean courseInfo) {
        TextView certificateTv = helper.getView(R.id.certificate);
        TextView timeTv = helper.getView(R.id.timeTv);
        TextView pxNameTv = helper.getView(R.id.pxNameTv);
        ImageView typeIv = helper.getView(R.id.typeIv);
        TextView subjectTv = helper.getView(R.id.subjectTv);
        TextView publishTv = helper.getView(R.id.publish);
        pxNameTv.setText(courseInfo.getExamName());
        // The exam score is cast to int, which drops the fraction, so 89.6 shows as 89.
        subjectTv.setText("参考次数" + courseInfo.getTimes() + " · 最高分" + (int) courseInfo.getExamScore());
        timeTv.setText(courseInfo.getExamTime());
        // Visibility is set both ways because BaseQuickAdapter reuses rows, and a row that once
        // showed the certificate must be hidden again.
        if (courseInfo.isPrintFlag()) {
            certificateTv.setVisibility(View.VISIBLE);
        } else {
            certificateTv.setVisibility(View.GONE);
        }
        // The listener is read when the view is tapped, so a listener set after binding still
        // receives taps.
        certificateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.OnItemClick(courseInfo);
                }
            }
        });
        // Only the exact type 每月自测 gets the exam_zice icon. Every other type, including unknown
        // ones, gets exam_kan.
        if (courseInfo.getExamType().equals("每月自测")) {
            typeIv.setImageResource(R.mipmap.exam_zice);
        } else {
            typeIv.setImageResource(R.mipmap.exam_kan);
        }
        // The bean goes into the intent under the key "GetMyExamListBean", which
        // MyExamDetailActivity has to read with the same key.
        publishTv.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MyExamDetailActivity.class);
            intent.putExtra("GetMyExamListBean", courseInfo);
            mContext.startActivity(intent);
        });
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Parses the leading yyyy-MM-dd part and prints it back with slashes, so text after the date,
     * such as a time, is dropped. If parsing fails, the stack trace is printed and "" is returned.
     */
    public String format(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String s = "";
        try {
            Date date = sdf.parse(time);
            s = sdf.format(date);
            s = s.replace("-", "/");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return s;
    }
}
