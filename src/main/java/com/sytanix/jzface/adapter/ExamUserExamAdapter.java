/*
 * Binds exam list rows and handles their action button. Each row shows the title, question count
 * and time limit, and the start and end times reformatted by format. The button's text, background
 * and click behaviour all follow the bean's button message. A click either opens
 * ExamDetailActivity straight away, asks through showDialog how many tries remain before opening
 * it, or shows a toast when no tries are left. Any ended exam gets no listener at all.
 */
package com.sytanix.jzface.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.ExamDetailActivity;
import com.sytanix.jzface.bean.ExamUserExamBean;
import com.sytanix.jzface.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ExamUserExamAdapter extends BaseQuickAdapter<ExamUserExamBean,BaseViewHolder> {

    /**
     * Used for resources, for building the dialog and for starting ExamDetailActivity, so it has
     * to be able to start activities.
     */
    Context mContext;

    public ExamUserExamAdapter(Context mContext) {

        // The item_exam layout must contain every id that convert looks up.
        super(R.layout.item_exam);

        this.mContext=mContext;

    }

    /**
     * BaseQuickAdapter calls this for each row it binds, and recycled rows reach here too. A
     * button message other than the three matched below keeps whatever background and text colour
     * the recycled view had before.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, ExamUserExamBean bean) {

        TextView timeTv=helper.getView(R.id.timeTv);
        TextView pxNameTv=helper.getView(R.id.pxNameTv);
        ImageView typeIv=helper.getView(R.id.typeIv);
        TextView subjectTv=helper.getView(R.id.subjectTv);
        Button btn=helper.getView(R.id.publish);

        pxNameTv.setText(bean.getExamTitle());
        subjectTv.setText(bean.getThemeCount()+"道题"+" · "+bean.getTimeLimit()+"分钟");
        // Both ends go through format, so a time that fails to parse shows as an empty side of the
        // "~".
        timeTv.setText(format(bean.getStartTime())+"~"+format(bean.getEndTime()));
        btn.setText(bean.getButtonMessage());

        if (bean.getButtonMessage().equals("参加考试")){

            btn.setBackground(mContext.getResources().getDrawable(R.drawable.exam_button));
            btn.setTextColor(mContext.getResources().getColor(R.color.white));

        }else if (bean.getButtonMessage().equals("再考一次")){

            btn.setBackground(mContext.getResources().getDrawable(R.drawable.againexam_button));
            btn.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));

        }else if (bean.getButtonMessage().equals("已结束")){

            btn.setBackground(mContext.getResources().getDrawable(R.drawable.overexam_button));
            btn.setTextColor(mContext.getResources().getColor(R.color.black));

        }

        // Only the exact type "每月自测" gets the exam_zice icon; every other type, including unknown
        // ones, falls back to exam_kan.
        if (bean.getExamType().equals("每月自测")){

            typeIv.setImageResource(R.mipmap.exam_zice);

        }else {

            typeIv.setImageResource(R.mipmap.exam_kan);

        }

        // An ended exam has any earlier click listener cleared.
        if (!bean.getButtonMessage().equals("已结束")){

            // The lambda captures this row's bean, and each bind replaces the listener, so a
            // recycled button never acts on an older bean.
            btn.setOnClickListener(v -> {

                // A tries limit of exactly "0" skips the remaining-tries check and the
                // confirmation step.
                if (bean.getTriesLimit().equals("0")){

                    Intent intent=new Intent(mContext, ExamDetailActivity.class);
                    intent.putExtra("EXAM_INFO",bean);
                    mContext.startActivity(intent);

                }else {

                    //剩余的考试次数
                    double count2 = Double.parseDouble(bean.getTriesLimit()) - bean.getLattemptNumber();
                    // Casting to int truncates the difference, so a limit of "3" with 1 attempt
                    // gives 3.0 - 1 = 2.0, then 2, and the dialog offers 2 more tries.
                    int count = (int) count2;

                    // Only a count of exactly zero shows the toast; any other value, including a
                    // negative one, opens the confirmation dialog.
                    if (count != 0){

                        showDialog("考试提醒","当前考试剩余"+count+"次考试机会，是否再次考试？",bean);

                    }else {

                        ToastUtil.showToast("考试次数已用完");

                    }

                }

            });
        }else {
            btn.setOnClickListener(null);
        }

    }

    /**
     * Shows a two-button dialog with the given title and message. Cancel only dismisses it, while
     * confirm dismisses it and opens ExamDetailActivity with the bean passed under "EXAM_INFO".
     */
    public void showDialog(String title, String s, ExamUserExamBean examListInfo) {

        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        // Touching outside the dialog closes it the same way as the cancel button, without opening
        // anything.
        dialog.setCanceledOnTouchOutside(true);
        // The custom layout is set after show(), because AlertDialog installs its own content when
        // it is first shown and would replace anything set earlier.
        dialog.show();
        Window window = dialog.getWindow();//获取Window对象
        window.setContentView(R.layout.diaolog_title_cancel_confirm);//设置Window视图内容
        TextView dialogTitle = (TextView) window.findViewById(R.id.dialog_title);
        dialogTitle.setText(title);
        TextView dialogContent = (TextView) window.findViewById(R.id.dialog_content);
        dialogContent.setText(s);
        Button btnCancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(mContext, ExamDetailActivity.class);
                intent.putExtra("EXAM_INFO",examListInfo);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Parses the text and formats it back with the same minute-precision pattern, then swaps
     * dashes for slashes. Text after the minutes is ignored by parse, and a ParseException leaves
     * the result as the empty string.
     */
    public String format(String data){
        SimpleDateFormat sdfTo2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");//定义输入String的格式，转化为Date类型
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
