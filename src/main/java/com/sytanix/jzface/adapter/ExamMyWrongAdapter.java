/*
 * Binds each MyWrongExamBookBean into an item_wrong_my row showing its name, exam and
 * wrong-question counts, and the year~month period. Tapping the publish label logs the tap and
 * hands the bean to the OnItemClickListener set through setOnItemClick. The format helper stands
 * alone and convert does not use it.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.MyWrongExamBookBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExamMyWrongAdapter extends BaseQuickAdapter<MyWrongExamBookBean, BaseViewHolder> {
    Context mContext;

    /**
     * The caller's only hook into a row. It receives the bound bean, and nothing happens when no
     * listener is set.
     */
    public interface OnItemClickListener {
        void OnItemClick(MyWrongExamBookBean bean);
    }

    public OnItemClickListener onItemClickListener;

    public ExamMyWrongAdapter(Context mContext) {
        super(R.layout.item_wrong_my);
        this.mContext = mContext;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyWrongExamBookBean bean) {
        TextView timeTv = helper.getView(R.id.timeTv);
        TextView pxNameTv = helper.getView(R.id.pxNameTv);
        ImageView typeIv = helper.getView(R.id.typeIv);
        TextView subjectTv = helper.getView(R.id.subjectTv);
        TextView publishTv = helper.getView(R.id.publish);
        pxNameTv.setText(bean.getName());
        subjectTv.setText("考试次数" + bean.getExamNumber() + " · 错题数量" + bean.getWrongQuestionCount());
        // Year and month are joined with a tilde exactly as the bean returns them, with no padding
        // or formatting.
        timeTv.setText(bean.getYear() + "~" + bean.getMonth());

        // The log line is written on every tap, even when no listener is registered.
        publishTv.setOnClickListener(v -> {
            Log.e("sx", "点击 ");
            if (onItemClickListener != null) {
                onItemClickListener.OnItemClick(bean);
            }
        });
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Keeps only the leading yyyy-MM-dd date and swaps its dashes for slashes. Unparsable input
     * prints a stack trace and gives "".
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
