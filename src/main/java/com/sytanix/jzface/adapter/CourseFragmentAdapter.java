/*
 * Shows a paged list of courses followed by one load-more footer row, and opens a viewer screen
 * for the course a user taps. AddHeaderItem replaces the rows, AddFooterItem appends rows, and
 * changeMoreStatus sets the footer text. getItemViewType treats only the last position as the
 * footer, so getItemCount is always one more than the course count. A bind with a CourseInfo
 * payload redraws only the selection badge and stores that object in the list. A full bind fills
 * every field and attaches a click handler, which records the course id and position in public
 * fields before toplayVideo picks a viewer by course type.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.PlayH5Activity;
import com.sytanix.jzface.activity.PlayPdfActivity;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.presenter.CoursePresenter;

import java.util.ArrayList;
import java.util.List;

public class CourseFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Course rows in display order. The footer is not stored here; it is the extra position after
     * the last element.
     */
    List<CourseInfo> mDatas;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Footer states passed to changeMoreStatus: PULLUP_LOAD_MORE and LOADING_MORE show the footer
     * with a message, and NO_LOAD_MORE hides it. NO_LOAD_MORE is also the starting state.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    /**
     * Id of the most recently tapped course, set by the click handler before the viewer opens and
     * empty until the first tap; clickposition holds that row's position.
     */
    public String clickId = "";

    LayoutInflater mInflater;
    public int clickposition;
    private int mLoadMoreStatus = NO_LOAD_MORE;


    public CourseFragmentAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }


    CoursePresenter coursePresenter;

    public void setCoursePresenter(CoursePresenter coursePresenter) {
        this.coursePresenter = coursePresenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.layout_coursefragment_item, parent, false);
            return new ItemViewHolder(itemView);

        }
        if (viewType == TYPE_FOOTER) {
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(itemView);
        }
        // Not reached for the types getItemViewType produces, since it only returns TYPE_ITEM or
        // TYPE_FOOTER.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Any non-empty payload must hold a CourseInfo as its first element and target an item
        // row, because it is cast to both without a check.
        if (payloads != null && payloads.isEmpty()) {
            // payloads 为空时走完整绑定
            onBindViewHolder(holder, position);
        } else {
            final CourseInfo courseInfo = (CourseInfo) payloads.get(0);
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Select flag mapping: "未选" is grey and "已选" is blue, and any other value is shown as
            // completed in green. The full bind below uses the same mapping.
            if (courseInfo.getSelectFlag().equals("未选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
                itemViewHolder.course_selected.setText("未选");
            } else if (courseInfo.getSelectFlag().equals("已选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#00b4ff"));
                itemViewHolder.course_selected.setText("已选");
            } else {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#00a900"));
                itemViewHolder.course_selected.setText("已完成");
            }
            // Writing the payload object back keeps mDatas in step with the badge, so a later full
            // bind or a click at this position uses the updated course.
            mDatas.set(position, courseInfo);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final CourseInfo courseInfo = mDatas.get(position);

            itemViewHolder.course_author.setText("讲师:  " + courseInfo.getTeacherName());
            itemViewHolder.course_title.setText(courseInfo.getCourseName());
            // A credit without a decimal point gets ".0" appended, so "2" shows as "2.0学时", while
            // "1.5" is shown as is.
            if (courseInfo.getCredit().contains(".")) {
                itemViewHolder.course_credithour.setText(courseInfo.getCredit() + "学时");
            } else {
                itemViewHolder.course_credithour.setText(courseInfo.getCredit() + ".0" + "学时");
            }
            if (courseInfo.getSelectFlag().equals("未选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
                itemViewHolder.course_selected.setText("未选");
            } else if (courseInfo.getSelectFlag().equals("已选")) {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#00b4ff"));
                itemViewHolder.course_selected.setText("已选");
            } else {
                itemViewHolder.course_selected.setBackgroundColor(Color.parseColor("#00a900"));
                itemViewHolder.course_selected.setText("已完成");
            }
            // Only Mp4, JYAicc and h5 set the type badge. Other types clear its text and color.
            if ("Mp4".equals(courseInfo.getCourseType())) {
                itemViewHolder.course_imagetype.setText("MP4");
                itemViewHolder.course_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
            } else {
                if ("JYAicc".equals(courseInfo.getCourseType())) {
                    itemViewHolder.course_imagetype.setText("精品");
                    itemViewHolder.course_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
                } else {
                    if ("h5".equals(courseInfo.getCourseType())) {
                        itemViewHolder.course_imagetype.setText("H5");
                        itemViewHolder.course_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeH5));
                    } else {
                        itemViewHolder.course_imagetype.setText("");
                        itemViewHolder.course_imagetype.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.video_no_img);
            options.error(R.mipmap.video_no_img);
            Glide.with(mContext).load(courseInfo.getCourseImg())
                    .apply(options)
                    .into(itemViewHolder.courseIv);

            // The listener captures this bind's course and position. A row rebound for another
            // item gets a new listener with that item's values.
            itemViewHolder.course_Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clickId = courseInfo.getCourseId();
                    clickposition = position;
                    toplayVideo(courseInfo);

                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footViewHolder = (FooterViewHolder) holder;
            // The footer status is read at bind time, so a new status appears only after the
            // adapter is notified, as changeMoreStatus does.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footViewHolder.mLoadLayout.setVisibility(View.GONE);
                    //隐藏加载更多
                    break;
            }
        }

    }

    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With an empty list, the only row is the footer
        // at position 0.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }

    }


    /**
     * Clears the list before inserting the items, so this replaces all current rows, as for a
     * refresh. The full notify also rebinds the footer.
     */
    public void AddHeaderItem(List<CourseInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the current last course, which places them before the footer
     * position, as for loading the next page.
     */
    public void AddFooterItem(List<CourseInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * 刷新FooterView状态
     *
     * @param status
     */
    public void changeMoreStatus(int status) {
        // The whole adapter is notified, not just the footer position, so every visible row is
        // rebound when the status changes.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The extra position is the footer row.
        return mDatas.size() + 1;
    }

    /**
     * Item row views are looked up once for each created holder, so binding only sets their
     * contents.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView course_title;//课程
        TextView course_author;//讲师
        TextView course_credithour;//学时
        ImageView courseIv;//图片
        TextView course_selected;//是否已选？
        LinearLayout course_Layout;
        TextView course_imagetype;//课程类型

        public ItemViewHolder(View v) {
            super(v);
            itemView = v;
            courseIv = (ImageView) itemView.findViewById(R.id.fragment_CourseIv);
            course_title = (TextView) itemView.findViewById(R.id.courseFragment_title);
            course_author = (TextView) itemView.findViewById(R.id.courseFragment_author);
            course_credithour = (TextView) itemView.findViewById(R.id.courseFragment_credithour);
            course_selected = (TextView) itemView.findViewById(R.id.courseFragment_selected);
            course_imagetype = (TextView) itemView.findViewById(R.id.courseFragment_imagetype);

            course_Layout = (LinearLayout) itemView.findViewById(R.id.courseFragment_Layout);
        }
    }

    /**
     * Footer row views. Binding changes only mLoadLayout's visibility and mTvLoadText's text;
     * mPbLoad is left as the layout defines it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View v2) {
            super(v2);
            mTvLoadText = (TextView) v2.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) v2.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) v2.findViewById(R.id.loadLayout);
        }
    }


    /**
     * "Mp4" and "JYAicc" open PlayVideoActivity with the extra "CourseId". "Office" opens
     * PlayPdfActivity with the extra "COURSE_ID". "h5" opens PlayH5Activity with a "url" and a
     * "CourseId". Any other type does nothing when tapped.
     */
    private void toplayVideo(CourseInfo courseinfo) {
        String courseType = courseinfo.getCourseType();
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseinfo.getCourseId());
            mContext.startActivity(intent);
        } else if ("Office".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayPdfActivity.class);
            intent.putExtra("COURSE_ID", courseinfo.getCourseId());
            Log.e("sx", " courseId=000==" + courseinfo.getCourseId());
            mContext.startActivity(intent);

        } else if ("h5".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayH5Activity.class);

            // An online URL that contains "http" anywhere is passed unchanged. Otherwise it is
            // treated as a relative path and appended to a fixed base address.
            if (courseinfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseinfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "http://www.courses.example/" + courseinfo.getOnlineUrl());
            }

            intent.putExtra("CourseId", courseinfo.getCourseId());
            mContext.startActivity(intent);
        }

    }


}
