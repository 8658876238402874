/*
 * Shows a paged list of courses in a RecyclerView, followed by one load-more footer row that is
 * always last. Callers fill the list with AddHeaderItem for a first page and AddFooterItem for
 * later pages, and use changeMoreStatus to set the footer text or hide the footer; each of these
 * calls redraws the whole list. getItemCount counts the courses plus the footer, and
 * getItemViewType makes the last position the footer, so onCreateViewHolder and the full
 * onBindViewHolder both branch on that type. A payload bind refreshes only a row's progress text
 * and writes the new course into the list.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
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
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.CourseInfo;

import java.util.ArrayList;
import java.util.List;

public class MonthDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts, read colours and start Glide loads.
     */
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Course rows in display order, where index i is shown at adapter position i and the footer
     * sits after the last one.
     */
    List<CourseInfo> mDatas;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Footer states passed to changeMoreStatus: PULLUP_LOAD_MORE and LOADING_MORE show the footer
     * with a hint text, and NO_LOAD_MORE hides it.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    /**
     * Starts hidden, so the footer takes no visible space until a caller sets another state.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;

    public int clickposition;
    public String clickId="";

    public MonthDetailAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = new ArrayList<>();

    }

    /**
     * Empties the courses, but the footer position remains because getItemCount always adds one.
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only TYPE_ITEM or TYPE_FOOTER, so these two branches cover every
        // row it produces.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.layout_my_course, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(view);
        }else{
            return null;
        }
    }

    /**
     * Partial bind, used when notifyItemChanged is given a payload. An empty payload list falls
     * back to the full bind; otherwise the first payload must be a CourseInfo and the holder an
     * ItemViewHolder, or the casts throw.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        if (payloads!=null && payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {

            CourseInfo item = (CourseInfo) payloads.get(0);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;


            // Keeps only the whole part of a decimal score, so "87.5" splits on the dot to "87"
            // and shows "学习进度:87%". A score with no dot is shown as it is, without a percent sign.
            if (item.getBrowseScore() != null && item.getBrowseScore().contains(".")) {
                String im = item.getBrowseScore().split("\\.")[0];
                itemViewHolder.courseProgressTv.setText("学习进度:" + im + "%");
            } else {
                itemViewHolder.courseProgressTv.setText("学习进度:" + item.getBrowseScore());
            }

            // Stores the new course so that a later full bind of this row shows the same data as
            // this payload bind.
            mDatas.set(position, item);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // position is always below mDatas.size() here, because the only position at or past it
            // is the footer.
            CourseInfo item = mDatas.get(position);


            itemViewHolder.courseTeacherTv.setText("讲师: " + item.getTeacherName());
            itemViewHolder.courseNameTv.setText(item.getCourseName());
            //不含小数点时补.0
            if (item.getCredit().contains(".")){
                // Credit "1.5" shows as "1.5学时", while "2" takes the else branch and shows as
                // "2.0学时".
                itemViewHolder.courseScoreTv.setText(item.getCredit()  + "学时");
            }else{
                itemViewHolder.courseScoreTv.setText(item.getCredit()  + ".0学时");
            }


            // Any other course type clears the label text and colour.
            if ("Mp4".equals(item.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("MP4");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
            } else if ("JYAicc".equals(item.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("精品");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_down));
            } else if ("h5".equals(item.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("H5");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeH5));
            } else {
                itemViewHolder.courseTypeTv.setText("");
                itemViewHolder.courseTypeTv.setBackgroundColor(Color.TRANSPARENT);
            }
            // Uses the same progress rule as the payload bind, so a full rebind and a payload
            // update show identical text.
            if (item.getBrowseScore() != null && item.getBrowseScore().contains(".")) {
                String im = item.getBrowseScore().split("\\.")[0];
                itemViewHolder.courseProgressTv.setText("学习进度:" + im + "%");
            } else {
                itemViewHolder.courseProgressTv.setText("学习进度:" + item.getBrowseScore());
            }
            // The same image is used while loading and on a failed load, so a reused row shows the
            // default image until its own image arrives, and keeps it if the load fails.
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.video_no_img).error(R.mipmap.video_no_img);

            Glide.with(mContext)
                    .load(item.getCourseImg())
                    .apply(options)
                    .into(itemViewHolder.courseImgIv);

            // The exam status text appears only when an exam id, an exam object and its status are
            // all present; if any of them is missing, the row shows "无考试".
            if (item.getExamId() == null || item.getExam() == null) {
                itemViewHolder.examStatuTv.setText("无考试");
            } else {
                if (item.getExam().getStatus() == null) {
                    itemViewHolder.examStatuTv.setText("无考试");
                } else {
                    itemViewHolder.examStatuTv.setText(item.getExam().getStatus());
                }
            }

            // For earned hours, null shows "获得0.0学时", and a value whose text has no dot gets ".0"
            // appended, so 3 shows "获得3.0学时".
            if (item.getUserCredit() == null) {
                itemViewHolder.getscoreTv.setText("获得0.0学时");
            }else{
                String s = item.getUserCredit().toString();
                if (s.contains(".")){
                    itemViewHolder.getscoreTv.setText("获得" + item.getUserCredit() + "学时");
                }else{
                    itemViewHolder.getscoreTv.setText("获得" + item.getUserCredit() + ".0学时");
                }

            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // NO_LOAD_MORE only hides the layout and leaves the previous hint text in place, where
            // it is not seen while the layout is gone.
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

    /**
     * Only the last position is the footer. With 3 courses getItemCount is 4, so position 3 is
     * TYPE_FOOTER and positions 0 to 2 are TYPE_ITEM; with no courses, position 0 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        // item 类型
        if (position + 1 == getItemCount()) {
            // 最后一个item应该加载Footer
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    // 清空后重新设置数据源
    public void AddHeaderItem(List<CourseInfo> items) {
        mDatas.clear();
        // The elements are copied into the adapter's own list, so later changes to items do not
        // reach it. Inserting at index 0 of the just-cleared list amounts to a plain copy.
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    // item 尾巴增加数据源
    public void AddFooterItem(List<CourseInfo> items) {
        // Appends after the last course, which moves the footer down by items.size() positions.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Expects one of PULLUP_LOAD_MORE, LOADING_MORE or NO_LOAD_MORE. The footer switch has no
     * default, so any other value leaves the footer views as they were on the next bind.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // The extra one is the footer row, which is counted even when mDatas is empty.
        return mDatas.size() + 1;
    }


    /**
     * Holds the course row's views, looked up once for each inflated row so that binds do not
     * repeat findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView courseScoreTv;//课程分数
        TextView courseProgressTv;//课程进度
        ImageView courseImgIv;//课程图片
        TextView courseTypeTv;
        TextView courseNameTv;//课程名称
        TextView courseTeacherTv;//课程老师
        TextView examStatuTv;//考试状态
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
     * Holds the footer's hint text, its progress bar and the layout whose visibility the footer
     * state sets.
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
