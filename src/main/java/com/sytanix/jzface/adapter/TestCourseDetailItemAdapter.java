/*
 * Lists courses in a RecyclerView with one extra footer row at the end that shows the load-more
 * state. getItemCount adds one to the course count and getItemViewType marks the last position as
 * the footer, so creation and binding branch between course rows and the footer. A course row
 * shows teacher, name, credit hours, a type badge, a progress icon and a cover image. Tapping a
 * row records the course in clickId and clickposition and then opens a player chosen by course
 * type. A payload bind refreshes only the progress icon and stores the new CourseInfo.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PlayH5Activity;
import com.sytanix.jzface.activity.TestPlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class TestCourseDetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context mContext;
    LayoutInflater mInflater;
    List<CourseInfo> mDatas;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    //上拉加载更多
    public static final int PULLUP_LOAD_MORE=0;
    //正在加载中
    public static final int  LOADING_MORE=1;
    //加载完成已经没有更多数据了
    public static final int NO_LOAD_MORE=2;
    //当前加载状态，默认为加载完成
    private int mLoadMoreStatus=NO_LOAD_MORE;

    /**
     * 初始化
     *
     * @param context
     */
    public TestCourseDetailItemAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Empties the list, so the count drops to 1 and only the footer row remains.
     */
    public void clearItems(){
        mDatas.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder = null;
        // viewType comes from getItemViewType, which returns only TYPE_ITEM or TYPE_FOOTER, so one
        // of the two branches always sets mHolder.
        if(viewType == TYPE_ITEM){
            View itemView = mInflater.inflate(R.layout.layout_coursedetail_item,parent,false);
            mHolder = new ItemViewHolder(itemView);
        }else if(viewType == TYPE_FOOTER){
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout,parent,false);
            mHolder = new FooterViewHolder(itemView);
        }
        return mHolder;
    }
    /**
     * Hold the id and the adapter position of the most recently tapped course; clickId keeps its
     * initial value until the first tap.
     */
    public String clickId = "";
    public int clickposition;

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView courseTeacherTv;
        TextView courseNameTv;
        TextView courseScoreTv;
        TextView courseTypeTv;
        ImageView courseImgIv;
        ImageView courseProgressIv;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.itemView =itemView;
            courseScoreTv = (TextView) itemView.findViewById(R.id.courseScoreTv);
            courseProgressIv = (ImageView) itemView.findViewById(R.id.courseProgressIv);
            courseImgIv = (ImageView) itemView.findViewById(R.id.courseImgIv);
            courseTypeTv = (TextView) itemView.findViewById(R.id.courseTypeTv);
            courseNameTv = (TextView) itemView.findViewById(R.id.courseNameTv);
            courseTeacherTv = (TextView) itemView.findViewById(R.id.courseTeacherTv);
        }
    }

    /**
     * 播放视频
     * @param course
     */
    private void toplayVideo(CourseInfo course) {
        // Mp4 and JYAicc courses open TestPlayVideoActivity with the course id, the whole
        // CourseInfo and its exam list as extras. h5 courses open PlayH5Activity, and any other
        // type does nothing. FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not
        // an Activity.
        String courseType= course.getCourseType();
        if ("Mp4".equals(courseType)||"JYAicc".equals(courseType)) {
            Intent intent = new Intent(mContext, TestPlayVideoActivity.class);
            intent.putExtra("CourseId", course.getCourseId());
            intent.putExtra("info",course);
            intent.putExtra("examListInfo",course.getExam());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        if ("h5".equals(courseType)){
            Intent intent = new Intent(mContext, PlayH5Activity.class);
            // An online URL that contains "http" anywhere is passed on as is; any other value is
            // treated as relative and prefixed with a fixed site base.
            if (course.getOnlineUrl().contains("http"))
                intent.putExtra("url", course.getOnlineUrl());
            else
                intent.putExtra("url", "http://www.learning-portal.example/"+course.getOnlineUrl());
            intent.putExtra("CourseId", course.getCourseId());
            mContext.startActivity(intent);
        }
    }

    /**
     * Holds the load-more text, the spinner and the layout that wraps them; the whole layout is
     * hidden for NO_LOAD_MORE.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder{
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. A non-empty list is a partial update: its first
        // element must be the course's new CourseInfo, and the holder must be a course row, not
        // the footer.
        if(payloads!=null&&payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{
            CourseInfo courseInfo = (CourseInfo) payloads.get(0);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            LogUtils.e("CourseDetailItemAdapter", "局部刷新");
            if ("未选".equals(courseInfo.getSelectFlag())) { //课程未选
                itemViewHolder.courseProgressIv.setImageResource(R.mipmap.unselected);
            } else { //课程已选
                //判断课程观看进度
                if ("100.00".equals(courseInfo.getBrowseScore())) { //课程已完成
                    itemViewHolder.courseProgressIv.setImageResource(R.mipmap.finished);
                } else { //课程未完成
                    itemViewHolder.courseProgressIv.setImageResource(R.mipmap.unfinished);
                }
            }
            // Replaces the stored CourseInfo at position, so a later full bind shows the same
            // state.
            mDatas.set(position, courseInfo);
        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final CourseInfo courseInfo = mDatas.get(position);
            // The listener captures this bind's courseInfo and position, and it is set again on
            // every full bind because holders are reused across positions.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickId = courseInfo.getCourseId();
                    clickposition = position;
                    toplayVideo(courseInfo);
                }
            });
            itemViewHolder.courseTeacherTv.setText("讲师: "+courseInfo.getTeacherName());
            itemViewHolder.courseNameTv.setText(courseInfo.getCourseName());
            // Credit without a decimal point gets ".0" appended: "2" shows as "2.0学时", while "1.5"
            // stays "1.5学时".
            if (courseInfo.getCredit().contains(".")){
                itemViewHolder.courseScoreTv.setText(courseInfo.getCredit()+"学时");
            }else {
                itemViewHolder.courseScoreTv.setText(courseInfo.getCredit()+".0"+"学时");
            }
            // The badge is set for every row, with cleared text and a transparent background for
            // unknown types, so a reused holder does not keep the previous course's badge.
            if ("Mp4".equals(courseInfo.getCourseType())) { //课程类型为MP4课程
                itemViewHolder.courseTypeTv.setText("MP4");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
            } else if ("JYAicc".equals(courseInfo.getCourseType())){ //课程类型为精品课程
                itemViewHolder.courseTypeTv.setText("精品");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else if ("h5".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("H5");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeH5));
            } else {
                itemViewHolder.courseTypeTv.setText("");
                itemViewHolder.courseTypeTv.setBackgroundColor(Color.TRANSPARENT);
            }
            // An unselected course shows the unselected icon whatever its progress. A selected
            // course counts as finished only when BrowseScore is exactly "100.00", so "100" or
            // "99.99" show as unfinished.
            if ("未选".equals(courseInfo.getSelectFlag()))
            { //课程未选
                itemViewHolder.courseProgressIv.setImageResource(R.mipmap.unselected);
            } else { //课程已选
                //判断课程观看进度
            if ("100.00".equals(courseInfo.getBrowseScore())){ //课程已完成
                itemViewHolder.courseProgressIv.setImageResource(R.mipmap.finished);
            }else { //课程未完成
                itemViewHolder.courseProgressIv.setImageResource(R.mipmap.unfinished);
            }
            }
            // The same no-image picture is shown while the cover loads and again if loading fails.
            Glide.with(mContext).load(courseInfo.getCourseImg()).error(R.mipmap.video_no_img).placeholder(R.mipmap.video_no_img).into(itemViewHolder.courseImgIv);
        }else if(holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer reads the status last set by changeMoreStatus; under the default
            // NO_LOAD_MORE its content layout stays GONE until the status changes.
            switch(mLoadMoreStatus){
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 3 courses getItemCount is 4, so positions 0
        // to 2 are courses and 3 is TYPE_FOOTER; with an empty list, position 0 is the footer.
        if(position + 1 == getItemCount()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    /**
     * 添加headItem并加载数据
     * @param items
     */
    public void AddHeaderItem(List<CourseInfo> items){
        // Replaces the whole list with items and rebinds every row, including the footer.
        mDatas.clear();
        mDatas.addAll(0,items);
        notifyDataSetChanged();
    }

    /**
     * 增加FootItem
     * @param items
     */
    public void AddFooterItem(List<CourseInfo> items){
        // Appends a page after the existing courses; the footer stays last because getItemCount
        // counts it separately.
        mDatas.addAll(mDatas.size(),items);
        notifyDataSetChanged();
    }

    /**
     * 更改加载更多状态
     * @param status
     */
    public void changeMoreStatus(int status){
        // A full refresh makes the footer rebind with the new text. Only PULLUP_LOAD_MORE,
        // LOADING_MORE and NO_LOAD_MORE are handled; any other value leaves the footer as it was
        // last bound.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // One more than the course count, to hold the footer row.
        return mDatas.size() + 1;
    }
}
