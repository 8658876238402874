/*
 * Binds exam-record rows, showing the exam name, one line joining wrong rate, score and time used,
 * and the record's creation date cut down to year, month and day.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.MyExamDetailBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ExamUserExamDetailAdapter extends BaseQuickAdapter<MyExamDetailBean,BaseViewHolder> {

    Context mContext;

    public ExamUserExamDetailAdapter(Context mContext) {

        super(R.layout.item_exam_detail);

        this.mContext=mContext;

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MyExamDetailBean bean) {

        TextView timeTv=helper.getView(R.id.timeTv);
        TextView pxNameTv=helper.getView(R.id.pxNameTv);
        ImageView typeIv=helper.getView(R.id.typeIv);
        TextView subjectTv=helper.getView(R.id.subjectTv);

        pxNameTv.setText(bean.getExamName());
        // The values are joined as they come from the bean, so any unit or percent sign has to be
        // part of those values already.
        subjectTv.setText("错题率"+bean.getWrongRate()+" · 得分"+bean.getExamScore()+"· 用时"+bean.getTime());
        timeTv.setText("考试时间："+format(bean.getCreateDate()));

    }

    /**
     * Uses a date-only pattern, so any time part after the day is dropped by parse. A
     * ParseException leaves the empty string, and the row then shows only the "考试时间：" label.
     */
    public String format(String data){
        SimpleDateFormat sdfTo2 = new SimpleDateFormat("yyyy-MM-dd");//定义输入String的格式，转化为Date类型
        String newDataTime = "" ;
        try {
            newDataTime = sdfTo2.format(sdfTo2.parse(data));
            newDataTime = newDataTime.replace("-","/");
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        return newDataTime;
    }

}
