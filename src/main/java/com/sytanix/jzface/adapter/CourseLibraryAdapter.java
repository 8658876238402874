/*
 * Binds course channels to a RecyclerView, one row per channel, with each row showing the channel
 * name and its first two courses when they exist. Callers replace or extend the channel list with
 * changeDataAdapter, AddHeaderItem, AddFooterItem or clearItems, and each of these calls
 * notifyDataSetChanged so the rows are rebound. A tap on a course image goes to the
 * MyClickListener given to the constructor. A tap on the channel's more link starts
 * ChannelCourseDetailActivity with the channel id and name. Every position is bound as a channel
 * row, because getItemViewType returns the item type and getItemCount counts only the channels.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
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
import com.sytanix.jzface.activity.ChannelCourseDetailActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.CoursecenterInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseLibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    // 当前加载状态，默认为上拉加载更多
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    Context mContext;
    /**
     * Receives taps on course images; only the two-argument constructor sets it.
     */
    private MyClickListener mListener;
    LayoutInflater mInflater;
    /**
     * One entry per channel; each entry carries its own course list.
     */
    List<CoursecenterInfo> mDatas;

    public CourseLibraryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    public CourseLibraryAdapter(Context context, MyClickListener listener) {
        mContext = context;
        this.mListener = listener;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so clearItems, AddHeaderItem and
     * AddFooterItem also change that list.
     */
    public CourseLibraryAdapter(Context context, List<CoursecenterInfo> linkList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = linkList;

    }

    /**
     * Parses text in the form year-month-day hour:minute:second on a 24-hour clock. Text in any
     * other form throws ParseException, and a new formatter is created on every call.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.parse(dateString);
    }

    /**
     * Swaps in the caller's list by reference and rebinds all rows.
     */
    public void changeDataAdapter(List<CoursecenterInfo> linkList) {

        mDatas = linkList;
        notifyDataSetChanged();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type other than the two constants.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View v = mInflater.inflate(R.layout.listitem_course, parent, false);
            holder = new ItemViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            View v = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Guards against binding when there are no channels at all.
            if (mDatas.size() == 0) {
                return;
            }

            final CoursecenterInfo coursecenterInfo = mDatas.get(position);
            final List<CourseInfo> courseList = coursecenterInfo.getCourseList();
            CourseInfo courseInfo1 = null;
            // The course block is shown only when the channel has at least one course, and is
            // hidden otherwise so that an empty channel shows just its name.
            if (courseList != null && courseList.size() > 0) {
                courseInfo1 = courseList.get(0);
                itemViewHolder.courseCenterLayout.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.courseCenterLayout.setVisibility(View.GONE);
            }
            itemViewHolder.course_channel.setText(coursecenterInfo.getChannelName());
            // The first course fills the left slot. Its image tap passes that course to the
            // listener.
            if (courseInfo1 != null) {
                Glide.with(mContext).load(courseInfo1.getCourseImg())
                        .error(R.mipmap.video_no_img)
                        .placeholder(R.mipmap.video_no_img).into(itemViewHolder.course1_image);
                itemViewHolder.course1_title.setText(courseInfo1.getCourseName());
                itemViewHolder.course1_teacher.setText("讲师：" + courseInfo1.getTeacherName());
                itemViewHolder.course1_score.setText(courseInfo1.getAvgScore() + "学时");
                itemViewHolder.course1_selected.setText(courseInfo1.getSelectFlag());
                // A final copy lets the anonymous listener capture the course, since Java requires
                // captured locals to be final.
                final CourseInfo finalCourseInfo = courseInfo1;
                itemViewHolder.course1_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.clickListener(finalCourseInfo);

                    }
                });
            }

            // The second slot is filled only when the list has two or more courses. Otherwise
            // every field is blanked, so a recycled row does not show another channel's second
            // course.
            if (courseList != null && courseList.size() > 1) {
                final CourseInfo courseInfo2 = courseList.get(1);
                if (courseInfo2 == null) return;
                itemViewHolder.course2_title.setText(courseInfo2.getCourseName());
                itemViewHolder.course2_teacher.setText("讲师：" + courseInfo2.getTeacherName());
                itemViewHolder.course2_score.setText(courseInfo2.getAvgScore() + "学时");
                itemViewHolder.course2_selected.setText(courseInfo2.getSelectFlag());
                Glide.with(mContext).load(courseInfo2.getCourseImg())
                        .error(R.mipmap.video_no_img)
                        .placeholder(R.mipmap.video_no_img).into(itemViewHolder.course2_image);

                itemViewHolder.course2_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.clickListener(courseInfo2);

                    }
                });
            } else {
                itemViewHolder.course2_title.setText("");
                itemViewHolder.course2_teacher.setText("");
                itemViewHolder.course2_score.setText("");
                itemViewHolder.course2_selected.setText("");
                // Clearing through Glide cancels any pending load for this view, so an older image
                // cannot arrive after the slot has been emptied.
                Glide.with(mContext).clear(itemViewHolder.course2_image);
                itemViewHolder.course2_image.setImageDrawable(null);
                itemViewHolder.course2_image.setOnClickListener(null);
            }

            // The more link is set on each bind so a recycled row opens its current channel.
            itemViewHolder.course_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentcourse_more = new Intent(mContext, ChannelCourseDetailActivity.class);
                    // Prefixing with "" turns the id into text before it is put into the extra.
                    intentcourse_more.putExtra("ChannelId", "" + coursecenterInfo.getId());
                    intentcourse_more.putExtra("ChannelName", coursecenterInfo.getChannelName());
                    mContext.startActivity(intentcourse_more);
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Same footer states as the load-more constants; a status outside them leaves the
            // footer unchanged.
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
        // Every position is a channel row.
        return TYPE_ITEM;
    }

    /**
     * Replaces every channel with the given ones.
     */
    public void AddHeaderItem(List<CoursecenterInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list; with no rows left, getItemCount returns 0.
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();

    }

    /**
     * Adds the next page of channels after the existing ones.
     */
    public void AddFooterItem(List<CoursecenterInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;

    /**
     * Stores the footer state and rebinds all visible rows.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts channels only; no footer row is added.
        return mDatas.size();
    }


    /**
     * Caches one channel row: the name, the more link and two course slots, each with an image,
     * title, teacher, score and selection label.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView course_channel, course_more;

        ImageView course1_image, course2_image;
        TextView course1_title, course2_title;
        TextView course1_teacher, course2_teacher;
        TextView course1_score, course2_score;
        /**
         * Wraps both course slots and is hidden when the channel has no courses.
         */
        LinearLayout courseCenterLayout;
        TextView course1_selected, course2_selected;


        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            course1_image = (ImageView) itemView.findViewById(R.id.course1_image);
            course2_image = (ImageView) itemView.findViewById(R.id.course2_image);
            course_channel = (TextView) itemView.findViewById(R.id.course_channel);
            course_more = (TextView) itemView.findViewById(R.id.course_more);


            course1_title = (TextView) itemView.findViewById(R.id.course1_title);
            course2_title = (TextView) itemView.findViewById(R.id.course2_title);

            course1_teacher = (TextView) itemView.findViewById(R.id.course1_teacher);
            course2_teacher = (TextView) itemView.findViewById(R.id.course2_teacher);

            course1_score = (TextView) itemView.findViewById(R.id.course1_score);
            course2_score = (TextView) itemView.findViewById(R.id.course2_score);

            courseCenterLayout = (LinearLayout) itemView.findViewById(R.id.courseCenterLayout);

            course1_selected = (TextView) itemView.findViewById(R.id.course1_selected);
            course2_selected = (TextView) itemView.findViewById(R.id.course2_selected);

        }
    }

    /**
     * Holds the views of the load-more footer layout.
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
     * Callback for a tap on a course image, receiving the course that was tapped.
     */
    public interface MyClickListener {
        void clickListener(CourseInfo course);

    }
}
