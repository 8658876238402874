/*
 * Feeds a RecyclerView of courses that ends in a load-more footer, using the same one-extra-row
 * scheme as CommentItemAdapter. Each course row shows teacher, name, credit hours, a coloured type
 * tag, a status icon and a cover image loaded with Glide. A tap records the course id and position
 * in clickId and clickposition, then hands the CourseInfo to the optional MyClickListener. A bind
 * that carries a CourseInfo payload updates only the status icon and swaps the stored item, while
 * a bind with no payload redraws the whole row. toplayVideo and dialog_needrecharge open playback
 * screens or a confirm dialog that leads to MyAccountActivity.
 */
package com.sytanix.jzface.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.MyAccountActivity;
import com.sytanix.jzface.activity.PlayH5Activity;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表的Item Adapter，最后一项为加载更多的footview
 */
public class CourseDetailItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int  TYPE_ITEM  = 0;
    private static final int TYPE_FOOTER = 1 ;
    /**
     * Starts hidden, so no footer text shows until changeMoreStatus sets another state.
     */
    private int mLoadMoreStatus = NO_LOAD_MORE;

    public final static int  PULLUP_LOAD_MORE=0;
    public final static int  LOADING_MORE=1;
    public final static int  NO_LOAD_MORE=2;
    Context mContext;
    LayoutInflater mInflater;
    List<CourseInfo> mDatas;//Item 数据
    /**
     * Public so callers can read which course was tapped last; it stays empty until the first tap.
     */
    public String clickId = "";
    public int clickposition;
    /**
     * Null when the one-argument constructor is used; taps then still update clickId and
     * clickposition.
     */
    private MyClickListener mListener;
    public interface MyClickListener{
        void clickListener(CourseInfo courseInfo);
    }


    /**
     * The footer row remains after clearing, because getItemCount is always the data size plus
     * one.
     */
    public void clearItems (){
        mDatas.clear();
        notifyDataSetChanged();
    }
    //构造函数
    public CourseDetailItemAdapter(Context context) {
        this.mContext = context;
        mInflater =  LayoutInflater.from(context);
        mDatas = new ArrayList<>();

    }

    public CourseDetailItemAdapter(Context context, MyClickListener clickListener) {
        this.mContext = context;
        mInflater =  LayoutInflater.from(context);
        mDatas = new ArrayList<>();
        mListener = clickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == TYPE_ITEM ){
            View headView  = mInflater.inflate(R.layout.layout_coursedetail_item,parent, false);
            holder = new CourseDetailItemAdapter.ItemViewHolder(headView);
        } else if(viewType == TYPE_FOOTER) {
            View footView = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            holder = new FooterViewHolder(footView);
        }
        return holder;
    }

    /**
     * 跳转事件
     * @param courseInfo
     */
    private void toplayVideo(CourseInfo courseInfo) {
        // The course type picks the destination. "Mp4" and "JYAicc" open PlayVideoActivity with
        // the id, the whole CourseInfo and its exam data. "h5" opens PlayH5Activity, and any other
        // type starts nothing.
        String courseType = courseInfo.getCourseType();
        if("Mp4".equals(courseType)||"JYAicc".equals(courseType)) {
            //进入视频播放
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId",courseInfo.getCourseId());
            intent.putExtra("info", courseInfo);
            intent.putExtra("examListInfo", courseInfo.getExam());
            // NEW_TASK lets the start succeed when mContext is not an Activity; only the video
            // path sets it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        if("h5".equals(courseType)) {
            //进入H5页面
            Intent intent = new Intent(mContext,PlayH5Activity.class);
            // Any URL that contains "http" anywhere is passed through unchanged; anything else is
            // treated as a relative path and prefixed with a fixed site root, so "course/a.html"
            // becomes that root followed by "course/a.html".
            if(courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "http://www.training-site.example/" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            mContext.startActivity(intent);
        }
    }

    /**
     * Called for partial updates: a caller passes the new CourseInfo through
     * notifyItemChanged(position, payload), and the target must be a course row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        //有payload时只刷新学习状态图标
        if (payloads == null || !payloads.isEmpty()) {
            // Only the first payload is used, and it must be a CourseInfo or the cast fails.
            CourseInfo courseInfo = (CourseInfo) payloads.get(0);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                LogUtils.e("CourseDetailItemAdapter","局部刷新");
                //增加选修和必须的标记
                    if("未选".equals(courseInfo.getSelectFlag())) {
                        itemViewHolder.courseProgressIv.setImageResource(R.mipmap.unselected);
                    } else {
                        //判断学习完成状态
                        if ("100.00".equals(courseInfo.getBrowseScore())) {
                            itemViewHolder.courseProgressIv.setImageResource(R.mipmap.finished);
                        } else {
                            itemViewHolder.courseProgressIv.setImageResource(R.mipmap.unfinished);
                        }
                    }
            // Stores the new item so a later full bind shows it; the click listener set at the
            // last full bind still holds the earlier object.
            mDatas.set(position, courseInfo);

        }else{
            // An empty payload list means a full rebind of the row.
            onBindViewHolder(holder,position);

        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final CourseInfo courseInfo = mDatas.get(position);
            // The listener is replaced on every bind and captures this bind's courseInfo and
            // position.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickId = courseInfo.getCourseId();
                    clickposition = position;
                    if (mListener != null) {
                        mListener.clickListener(courseInfo);
                    }
                }
            });
            itemViewHolder.courseTeacherTv.setText("讲师: " + courseInfo.getTeacherName());
            itemViewHolder.courseNameTv.setText(courseInfo.getCourseName());
            // Credit text always gets one decimal place shown: "2" becomes "2.0学时" while "1.5"
            // stays "1.5学时". getCredit must not be null.
            if(courseInfo.getCredit().contains(".")){
                itemViewHolder.courseScoreTv.setText(courseInfo.getCredit() + "学时");
            }else{
                itemViewHolder.courseScoreTv.setText(courseInfo.getCredit() + ".0学时");
            }
            // Course types other than these three clear the tag text and colour.
            if("Mp4".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("MP4");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
            }else if("JYAicc".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("精品");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            }else if("h5".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setText("H5");
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeH5));
            }else {
                itemViewHolder.courseTypeTv.setText("");
                itemViewHolder.courseTypeTv.setBackgroundColor(Color.TRANSPARENT);
            }
            //增加选修和必须的标记
            if("未选".equals(courseInfo.getSelectFlag())) {
                itemViewHolder.courseProgressIv.setImageResource(R.mipmap.unselected);
            } else {
                //判断学习完成状态
                if ("100.00".equals(courseInfo.getBrowseScore())) {
                    itemViewHolder.courseProgressIv.setImageResource(R.mipmap.finished);
                } else {
                    itemViewHolder.courseProgressIv.setImageResource(R.mipmap.unfinished);
                }
            }
            //加载课程图片，带默认图
            Glide.with(mContext).load(courseInfo.getCourseImg())
                    .error(R.mipmap.video_no_img)
                    .placeholder(R.mipmap.video_no_img)
                    .into(itemViewHolder.courseImgIv);

        }else if(holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Footer drawing matches CommentItemAdapter; NO_LOAD_MORE hides the load layout.
            switch (mLoadMoreStatus){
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
        // The last position is always the footer, for example position 5 when there are 5 courses.
        if(position + 1 == getItemCount()){
            return  TYPE_FOOTER;
        } else{
            return TYPE_ITEM;
        }
    }



    /**
     * 加入顶部数据
     */
    public void AddHeaderItem(List<CourseInfo> items){

        // Replaces all courses with items; pair it with clearItems or use it alone for a fresh
        // first page.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }
    /**
     * 加载底部数据
     */
    public void AddFooterItem(List<CourseInfo> items){
        // Appends the next page of courses after the existing ones.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }


    /**
     * 改变加载更多的状态
     */
    public void changeMoreStatus(int status){
        // Redraws every row, not just the footer, whenever the load status changes.
        mLoadMoreStatus=status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still shows one row.
        return mDatas.size() + 1;
    }



    /**
     * Caches the course row's views once per inflated row so binds avoid repeated findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView courseScoreTv;
        View itemView;
        ImageView courseProgressIv;
        ImageView courseImgIv;
        TextView courseTypeTv;
        TextView courseNameTv;
        TextView courseTeacherTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView  = itemView;
            courseScoreTv = (TextView) itemView.findViewById(R.id.courseScoreTv);
            courseProgressIv = (ImageView) itemView.findViewById(R.id.courseProgressIv);
            courseImgIv = (ImageView)itemView.findViewById(R.id.courseImgIv);
            courseTypeTv = (TextView) itemView.findViewById(R.id.courseTypeTv);
            courseNameTv = (TextView) itemView.findViewById(R.id.courseNameTv);
            courseTeacherTv = (TextView) itemView.findViewById(R.id.courseTeacherTv);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLoadLayout;
        TextView mTvLoadText;
        ProgressBar mPbLoad;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText= (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad=(ProgressBar)itemView.findViewById(R.id.pbLoad);
            mLoadLayout= (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }

    /**
     * The window content is set after show(), because showing builds the dialog's own layout,
     * which would otherwise replace the custom one.
     */
    protected void dialog_needrecharge(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView)window.findViewById(R.id.dialog_content);
        // msg fills the dialog's message area; the button labels come from the dialog_exitapp
        // layout.
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button)window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Confirm dismisses the dialog and then opens MyAccountActivity. Unlike the video path, no
        // NEW_TASK flag is added, so mContext must be able to start activities directly.
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                Intent intent = new Intent(mContext, MyAccountActivity.class);
                mContext.startActivity(intent);

            }
        });
    }
}
