/*
 * Binds a list of courses to a RecyclerView and adds one footer row after the last course that
 * shows the load-more state. Callers fill the list with AddHeaderItem (replace) or AddFooterItem
 * (append) and set the footer state with changeMoreStatus. Each of these calls
 * notifyDataSetChanged, so RecyclerView asks getItemViewType, onCreateViewHolder and
 * onBindViewHolder again for the visible rows. A tap on a course row stores its id and position in
 * public fields and opens a player screen chosen by the course type. A bind that carries a payload
 * redraws only that row's progress text.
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

public class CourseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    // 当前加载状态，默认为加载完成
    private int mLoadMoreStatus = NO_LOAD_MORE;
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Course rows in display order: adapter position i shows mDatas.get(i) for every i below
     * mDatas.size(), and position mDatas.size() is the footer.
     */
    List<CourseInfo> mDatas;
    //更改进度的课程id
    public String clickId = "";
    //更改条目的位置
    public int clickposition;

    public CourseItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * The footer row stays after clearing because getItemCount adds one, so an empty list still
     * shows the footer alone.
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two constants, but getItemViewType only
        // returns those two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View v = mInflater.inflate(R.layout.layout_course_item, parent, false);
            holder = new ItemViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(v);
        }
        return holder;
    }

    /**
     * Opens PlayVideoActivity for the "Mp4" and "JYAicc" types and PlayH5Activity for "h5",
     * passing the course id in both cases. Any other type, or a null type, starts nothing.
     */
    private void toplayVideo(CourseInfo courseInfo) {
        String courseType = courseInfo.getCourseType();
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) { //mp4 精品 播放视频
            //播放视频
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            // Starting an activity from a Context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK. Only the video branch sets this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        if ("h5".equals(courseType)) {//h5 跳转h5结构
            Intent intent = new Intent(mContext, PlayH5Activity.class);
            // An online URL that already contains "http" is passed unchanged. Otherwise it is
            // treated as a relative path and appended to the fixed base address.
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "http://www.learning.example/" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Partial path: the first payload must be a CourseInfo and the holder must be an item row.
        // Only the progress text is redrawn, and the new object replaces the stored entry so that
        // a later full bind shows the same data.
        if (payloads == null || !payloads.isEmpty()) {  // 局部刷新
            CourseInfo courseInfo = (CourseInfo) payloads.get(0);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            LogUtils.e("CourseDetailItemAdapter", "局部刷新");
            if (courseInfo.getBrowseScore() != null && courseInfo.getBrowseScore().contains(".")) {
                // The fraction is dropped and a percent sign is added: for example "45.67" splits
                // on the dot into "45", which shows as "学习进度:45%".
                String split = courseInfo.getBrowseScore().split("\\.")[0];
                itemViewHolder.courseProgressTv.setText("学习进度:" + split + "%");
            } else {
                // Without a dot the score is shown as given, with no percent sign: "100" shows as
                // "学习进度:100", and a null score shows as "null" through string concatenation.
                itemViewHolder.courseProgressTv.setText("学习进度:" + courseInfo.getBrowseScore());
            }
            mDatas.set(position, courseInfo);
        } else {  // 全局刷新
            // An empty payload list means a full rebind of the row.
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final CourseInfo courseInfo = mDatas.get(position);
            // The listener is set again on every bind so that a recycled view opens the course it
            // now shows. The position captured here is the bind-time position.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickId = courseInfo.getCourseId();
                    clickposition = position;
                    toplayVideo(courseInfo);
                }
            });
            itemViewHolder.courseTeacherTv.setText("讲师: " + courseInfo.getTeacherName());
            itemViewHolder.courseNameTv.setText(courseInfo.getCourseName());
            // Credits always end up with a decimal part: "1.5" shows as "1.5学时", while "2" becomes
            // "2.0学时".
            if (courseInfo.getCredit().contains(".")) {
                itemViewHolder.courseScoreTv.setText(courseInfo.getCredit() + "学时");
            } else {
                itemViewHolder.courseScoreTv.setText(courseInfo.getCredit() + ".0学时");
            }
            // Every type sets both text and background. The last branch blanks the badge so that a
            // recycled row does not keep the previous course's label.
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
            if (courseInfo.getBrowseScore() != null && courseInfo.getBrowseScore().contains(".")) {
                String split = courseInfo.getBrowseScore().split("\\.")[0];
                itemViewHolder.courseProgressTv.setText("学习进度:" + split + "%");
            } else {
                itemViewHolder.courseProgressTv.setText("学习进度:" + courseInfo.getBrowseScore());
            }
            // The same image serves as placeholder while loading and as fallback when the load
            // fails.
            Glide.with(mContext).load(courseInfo.getCourseImg())
                    .error(R.mipmap.video_no_img)
                    .placeholder(R.mipmap.video_no_img).into(itemViewHolder.courseImgIv);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A status outside the three constants leaves the footer as it was last bound.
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
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 3 courses getItemCount is 4, so position 3 gives 3
        // + 1 == 4 and becomes TYPE_FOOTER.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Replaces the whole list; clearing first means the new items are the only rows.
     */
    public void AddHeaderItem(List<CourseInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows for the next loaded page.
     */
    public void AddFooterItem(List<CourseInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Load states used by changeMoreStatus and the footer switch. PULLUP_LOAD_MORE and
     * LOADING_MORE show the footer with text, and NO_LOAD_MORE hides it.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;

    /**
     * notifyDataSetChanged rebinds every visible row, not only the footer.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One more than the data size, to make room for the footer row.
        return mDatas.size() + 1;
    }


    /**
     * Caches the views of one course row so that binding does not repeat the findViewById lookups.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView courseScoreTv;
        TextView courseProgressTv;
        ImageView courseImgIv;
        TextView courseTypeTv;
        TextView courseNameTv;
        TextView courseTeacherTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            courseScoreTv = (TextView) itemView.findViewById(R.id.courseScoreTv);
            courseProgressTv = (TextView) itemView.findViewById(R.id.courseProgressTv);
            courseImgIv = (ImageView) itemView.findViewById(R.id.courseImgIv);
            courseTypeTv = (TextView) itemView.findViewById(R.id.courseTypeTv);
            courseNameTv = (TextView) itemView.findViewById(R.id.courseNameTv);
            courseTeacherTv = (TextView) itemView.findViewById(R.id.courseTeacherTv);
        }
    }

    /**
     * Holds the footer's text, spinner and the container whose visibility shows or hides the whole
     * footer.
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


}
