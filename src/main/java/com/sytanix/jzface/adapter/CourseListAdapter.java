/*
 * Binds a CourseInfo to each row of item_my_course: its name, teacher, whether it has an exam,
 * earned and total credits, cover image, and optionally a viewing-progress bar. The showProgress
 * flag, fixed at construction, decides for every row whether the progress section is visible.
 * formatUserCredit builds the earned-credit text with the number highlighted. The base adapter
 * supplies the holder, context and item list.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.CourseInfo;

public class CourseListAdapter extends BaseRecyclerViewAdapter<CourseInfo> {
    /**
     * Set once in the constructor and applied to every row: true shows the progress bar and
     * percentage, false hides that section.
     */
    private boolean showProgress;

    public CourseListAdapter(Context context, boolean showProgress) {
        super(context);
        this.showProgress = showProgress;
    }

    @Override
    public void loadData(BaseViewHolder holder, CourseInfo courseInfo, int position) {
        ImageView my_courseIv = (ImageView) holder.findViewById(R.id.my_courseIv);
        TextView my_contentTv = (TextView) holder.findViewById(R.id.my_contentTv);
        TextView my_scoreTv = (TextView) holder.findViewById(R.id.my_scoreTv);
        TextView my_teacherTv = (TextView) holder.findViewById(R.id.my_teacherTv);
        TextView my_examStatuTv = (TextView) holder.findViewById(R.id.my_examStatuTv);
        TextView my_getscoreTv = (TextView) holder.findViewById(R.id.my_getscoreTv);


        LinearLayout ll_progress = (LinearLayout) holder.findViewById(R.id.ll_progress);
        ProgressBar course_progress = (ProgressBar) holder.findViewById(R.id.course_progress);
        TextView tv_progress = (TextView) holder.findViewById(R.id.tv_progress);

        // The image height is 60% of its measured width: a 300 px wide image gets a height of 180. A new
        // row is not measured yet, so the height is set once the image has been laid out.
        my_courseIv.post(() -> {
            ViewGroup.LayoutParams layoutParams = my_courseIv.getLayoutParams();
            int width = my_courseIv.getMeasuredWidth();
            double height = width * 0.6;
            layoutParams.height = (int) height;
            my_courseIv.setLayoutParams(layoutParams);
        });
        //设置数据
        my_contentTv.setText(courseInfo.getCourseName());
        my_teacherTv.setText("讲师:" + courseInfo.getTeacherName());
        // A missing exam id and the id "0" both mean the course has no exam.
        if (TextUtils.isEmpty(courseInfo.getExamId())||"0".equals(courseInfo.getExamId())){
            my_examStatuTv.setText("无考试");
        }else {
            my_examStatuTv.setText("有考试");
        }

        my_getscoreTv.setText(formatUserCredit(courseInfo.getUserCredit()));
        // The total credit gets ".0" when it has no decimal point, so "2" becomes "2.0学时".
        if (courseInfo.getCredit().contains(".")) {
            my_scoreTv.setText(courseInfo.getCredit() + "学时");
        } else {
            my_scoreTv.setText(courseInfo.getCredit() + ".0" + "学时");
        }

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.video_no_img);
        options.error(R.mipmap.video_no_img);
        Glide.with(getContext()).load(courseInfo.getCourseImg())
                .apply(options)
                .into(my_courseIv);

        if (showProgress) {
            ll_progress.setVisibility(View.VISIBLE);
            course_progress.setMax(100);
            // The browse score is a percentage string. The "%" is removed and the value is
            // truncated toward zero, so "45.5%" sets the progress to 45 of 100 while the label
            // shows "45.5%" unchanged.
            course_progress.setProgress((int) Double.parseDouble(courseInfo.getBrowseScore().replace("%", "")));
            tv_progress.setText(courseInfo.getBrowseScore());
        } else {
            ll_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Normalises the earned credit to a value with a decimal point and colors only that value
     * orange. For example, "3" gives "已获3.0学时" with the span over indices 2 to 5, which is "3.0";
     * null or empty gives "0.0".
     */
    private SpannableString formatUserCredit(String userCredit) {
        if (TextUtils.isEmpty(userCredit)) {
            userCredit = "0.0";
        } else if (!userCredit.contains(".")) {
            userCredit += ".0";
        }
        String text = "已获" + userCredit + "学时";
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff9d04"));
        // Offset 2 is the length of the "已获" prefix, so the span starts right after it and ends
        // just before "学时".
        spannableString.setSpan(foregroundColorSpan, 2, 2 + userCredit.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_my_course;
    }
}
