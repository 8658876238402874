/*
 * Fills a grid with course cards showing cover, name, teacher, credit hours and study progress,
 * reusing views through ViewHolder. A tap on a card passes its CourseInfo to the MyClickListener.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 本月课程网格: 封面, 课程名, 讲师, 学时和学习进度, 点击交给 MyClickListener
 */
public class HomeCourseAdapter extends BaseAdapter {
    private Context mContext;
    private List<CourseInfo> mDatas;
    /**
     * May be null. In that case taps are ignored.
     */
    private MyClickListener mListener;
    private LayoutInflater mInflater;

    public interface MyClickListener {
        void clickListener(CourseInfo courseInfo);
    }

    public HomeCourseAdapter(Context context, List<CourseInfo> datas, MyClickListener listener) {
        this.mContext = context;
        // A null list becomes empty, so getCount returns 0 instead of failing.
        this.mDatas = datas == null ? new ArrayList<CourseInfo>() : datas;
        this.mListener = listener;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the new list reference and redraws. A null list again becomes empty.
     */
    public void changeDataAdapter(List<CourseInfo> datas) {
        this.mDatas = datas == null ? new ArrayList<CourseInfo>() : datas;
        notifyDataSetChanged();
    }

    /**
     * Returns the same count as getCount.
     */
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public CourseInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the child views only for new rows. Recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_course, parent, false);
            holder = new ViewHolder();
            holder.courseIv = (ImageView) convertView.findViewById(R.id.homeCourseIv);
            holder.courseNameTv = (TextView) convertView.findViewById(R.id.homeCourseNameTv);
            holder.courseTeacherTv = (TextView) convertView.findViewById(R.id.homeCourseTeacherTv);
            holder.courseCreditTv = (TextView) convertView.findViewById(R.id.homeCourseCreditTv);
            holder.courseProgressTv = (TextView) convertView.findViewById(R.id.homeCourseProgressTv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CourseInfo courseInfo = mDatas.get(position);
        holder.courseNameTv.setText(courseInfo.getCourseName());
        holder.courseTeacherTv.setText("讲师: " + courseInfo.getTeacherName());
        holder.courseCreditTv.setText(courseInfo.getCredit() + "学时");
        // 进度去掉小数部分, 如 "85.5" 显示 85%
        String browseScore = courseInfo.getBrowseScore();
        if (browseScore != null && browseScore.contains(".")) {
            browseScore = browseScore.split("\\.")[0];
        }
        holder.courseProgressTv.setText("学习进度:" + (browseScore == null ? "0" : browseScore) + "%");
        GlideOptions.displayByUrl(mContext, courseInfo.getCourseImg(), holder.courseIv);
        // The listener is set on every bind, so a recycled view reports the course now at its
        // position rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.clickListener(courseInfo);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView courseIv;
        TextView courseNameTv;
        TextView courseTeacherTv;
        TextView courseCreditTv;
        TextView courseProgressTv;
    }
}
