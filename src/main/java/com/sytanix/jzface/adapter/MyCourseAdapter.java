/*
 * Feeds a RecyclerView with a list of courses followed by one extra footer row that shows the
 * load-more state. getItemCount reports the list size plus one and getItemViewType marks the last
 * position as the footer, so onCreateViewHolder and onBindViewHolder both split on that type.
 * Callers replace the list with AddHeaderItem, append pages with AddFooterItem and set the footer
 * state with changeMoreStatus, and each of these redraws every row. A tap on a course records its
 * id and position in public fields and opens a player chosen by course type. A partial refresh
 * with a CourseInfo payload rewrites only the progress text and stores the new object.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.graphics.Color;
import android.content.Intent;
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
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;

    /**
     * Backing list owned by the adapter. Its indices match adapter positions, and the footer sits
     * at index mDatas.size(), one past the end.
     */
    List<CourseInfo> mDatas;

    /**
     * Footer states passed to changeMoreStatus: 0 shows the pull-up prompt, 1 shows the loading
     * text and 2 hides the footer layout.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE=2;
    /**
     * Set on each item tap, before the player opens, to the tapped row's position and course id.
     * They are public, so code outside the adapter can read which row was last opened.
     */
    public int clickposition;
    public String clickId="";

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Starts as NO_LOAD_MORE, so the footer stays hidden until changeMoreStatus is called.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;

    /**
     * Empties the list. The footer row remains, because the count is still the list size plus one.
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public MyCourseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unknown view type would leave holder null, but getItemViewType only returns the two
        // handled types.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.layout_my_course, parent, false);
            holder = new ItemViewHolder(itemView);
        } else if (viewType == TYPE_FOOTER) {
            View footer = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(footer);
        }
        return holder;
    }

    /**
     * Payload overload. With an empty payload list it falls back to a full bind. Otherwise its
     * first payload must be a CourseInfo and the holder an ItemViewHolder, and only the progress
     * line is rewritten.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {

        if (payloads!=null&&payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final CourseInfo courseInfo=((CourseInfo)payloads.get(0));
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            LogUtils.e("CourseDetailItemAdapter", "局部刷新");
            // Progress with a decimal point is cut to its integer part and given a percent sign,
            // so "42.75" becomes "学习进度:42%". Without a point, or when null, it is appended as is,
            // so null shows "学习进度:null".
            if(courseInfo.getBrowseScore()!=null&&courseInfo.getBrowseScore().contains(".")){
                String filescore=courseInfo.getBrowseScore().split("\\.")[0];
                itemViewHolder.courseProgressTv.setText("学习进度:" + filescore + "%");
            }else {
                itemViewHolder.courseProgressTv.setText("学习进度:" + courseInfo.getBrowseScore());
            }
            // Replaces the stored course so that a later full bind at this position shows the new
            // data.
            mDatas.set(position, courseInfo);
        }

    }

    /**
     * Starts a player for the course: Mp4 and JYAicc open PlayVideoActivity, h5 opens
     * PlayH5Activity, and any other type does nothing. Only the video intent adds
     * FLAG_ACTIVITY_NEW_TASK, which startActivity needs when mContext is not an Activity.
     */
    private void toplayVideo(CourseInfo courseInfo){
        String courseType = courseInfo.getCourseType();
        if ("Mp4".equals(courseType)||"JYAicc".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayH5Activity.class);
            // A url containing "http" is passed through unchanged. Otherwise it is treated as a
            // relative path, and the fixed base address is put in front of it.
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "http://www.courses.example/" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            mContext.startActivity(intent);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final CourseInfo courseInfo = mDatas.get(position);
            // The listener captures this row's course and position at bind time, and rebinding a
            // recycled holder replaces it.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickId=courseInfo.getCourseId();
                    clickposition=position;
                    toplayVideo(courseInfo);
                }
            });
            itemViewHolder.courseTeacherTv.setText("讲师: " +courseInfo.getTeacherName());
            itemViewHolder.courseNameTv.setText(courseInfo.getCourseName());
            // Credit without a decimal point gets ".0" added, so "2" shows as "2.0学时" while "1.5"
            // shows as "1.5学时".
            if (courseInfo.getCredit().contains(".")) {
                itemViewHolder.courseScoreTv.setText(courseInfo.getCredit() + "学时");
            } else {
                itemViewHolder.courseScoreTv.setText(courseInfo.getCredit() + ".0学时");
            }

            // Only these three types set the label. Other types clear it.
            if ("Mp4".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("MP4");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
            } else if ("JYAicc".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("精品");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else if ("h5".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("H5");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeH5));
            } else {
                itemViewHolder.courseTypeTv.setText("");
                itemViewHolder.courseTypeTv.setBackgroundColor(Color.TRANSPARENT);
            }

            // Same truncation as in the payload bind, so "80.0" shows as "学习进度:80%".
            if(courseInfo.getBrowseScore()!=null&&courseInfo.getBrowseScore().contains(".")){
                String filescore=courseInfo.getBrowseScore().split("\\.")[0];
                itemViewHolder.courseProgressTv.setText("学习进度:" + filescore + "%");
            }else {
                itemViewHolder.courseProgressTv.setText("学习进度:" + courseInfo.getBrowseScore());
            }

            //使用glide加载图片
            Glide.with(mContext).load(courseInfo.getCourseImg())
                    .error(R.mipmap.video_no_img)
                    .placeholder(R.mipmap.video_no_img)
                    .into(itemViewHolder.courseImgIv);
            // A null exam id means there is no exam data: the status reads "无考试" and the
            // earned-credit line is hidden. Otherwise that line is made visible again, which a
            // recycled holder needs after it was hidden.
            if(courseInfo.getExamId()!=null) {

                // An exam id of "0", a missing exam object or an exam with a null status also
                // counts as no exam.
                if (courseInfo.getExam() == null || "0".equals(courseInfo.getExamId())) {
                    itemViewHolder.examStatuTv.setText("无考试");
                } else {
                    if (courseInfo.getExam().getStatus() != null) {
                        itemViewHolder.examStatuTv.setText(courseInfo.getExam().getStatus());
                    } else {
                        itemViewHolder.examStatuTv.setText("无考试");
                    }
                }
                itemViewHolder.getscoreTv.setVisibility(View.VISIBLE);
                // Earned credit follows the same ".0" rule as the course credit, and null is shown
                // as 0.0.
                if (courseInfo.getUserCredit() == null) {
                    itemViewHolder.getscoreTv.setText("获得0.0学时");
                } else if (courseInfo.getUserCredit().contains(".")) {
                    itemViewHolder.getscoreTv.setText("获得" + courseInfo.getUserCredit() + "学时");
                } else {
                    itemViewHolder.getscoreTv.setText("获得" + courseInfo.getUserCredit() + ".0学时");
                }
            }else {
                itemViewHolder.examStatuTv.setText("无考试");
                itemViewHolder.getscoreTv.setVisibility(View.GONE);
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Footer text follows mLoadMoreStatus. Any other value matches no case and leaves the
            // footer as it was last bound.
            switch (mLoadMoreStatus) {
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
        // The last position is always the footer. With 5 courses the count is 6 and position 5 is
        // the footer; with an empty list, position 0 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Holds the views of one course row, looked up once in the constructor so that binding needs
     * no findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView courseScoreTv;
        TextView courseProgressTv;
        ImageView courseImgIv;
        TextView courseTypeTv;
        TextView courseNameTv;
        TextView courseTeacherTv;
        TextView examStatuTv;
        TextView getscoreTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            courseScoreTv = (TextView) itemView.findViewById(R.id.courseScoreTv);
            courseProgressTv = (TextView) itemView.findViewById(R.id.courseProgressTv);
            courseImgIv = (ImageView) itemView.findViewById(R.id.courseImgIv);
            courseTypeTv = (TextView) itemView.findViewById(R.id.courseTypeTv);
            courseNameTv = (TextView) itemView.findViewById(R.id.courseNameTv);
            courseTeacherTv = (TextView) itemView.findViewById(R.id.courseTeacherTv);
            examStatuTv = (TextView) itemView.findViewById(R.id.examStatuTv);
            getscoreTv = (TextView) itemView.findViewById(R.id.getscoreTv);
        }

    }

    /**
     * The footer is shown or hidden through mLoadLayout as a whole.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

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

    /**
     * Replaces all courses with items, as for a first page or a refresh. The elements are added
     * into mDatas, so the caller's list object itself is not kept.
     */
    public void AddHeaderItem(List<CourseInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the current courses, so the footer moves down to the new end.
     */
    public void AddFooterItem(List<CourseInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Stores the footer state and redraws all rows, not only the footer.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer, which is present even when the list is empty.
        return mDatas.size() + 1;
    }
}
