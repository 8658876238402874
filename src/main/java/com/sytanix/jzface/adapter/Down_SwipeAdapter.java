/*
 * Binds downloaded or downloading courses into swipeable item_download rows. Each row shows the
 * title, teacher, trimmed progress, credit hours, cover image, a type badge and a count of
 * downloaded files read from disk. Each bind compares the files found under the course folder with
 * the expected count. A complete course is recorded in DownFinishCourseDao. An incomplete one gets
 * a downloading or paused icon from getDownLoadStatus, which reads DownFileInfo from
 * MyApplication.downMap and falls back to DownFileDao. Edit mode (isShow) adds checkboxes whose
 * state lives in each CourseInfo's choosed flag and is reported through CheckInterface; the swipe
 * delete button reports through onSwipeListener.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.jzface.AppConstants;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.DownNodeActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.NodeBean;
import com.sytanix.jzface.db.DownFileDao;
import com.sytanix.jzface.db.DownFinishCourseDao;
import com.sytanix.jzface.downmanager.DownFileInfo;
import com.sytanix.jzface.downmanager.DownManager;
import com.sytanix.jzface.utils.Filehelper;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.widget.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class Down_SwipeAdapter extends RecyclerView.Adapter<Down_SwipeAdapter.DownLoadHolder> {

    private Context mContext;
    private List<CourseInfo> mDatas = new ArrayList<CourseInfo>();
    /**
     * Receives the row position when the swipe delete button is tapped; while it is null, the tap
     * does nothing.
     */
    private onSwipeListener mOnSwipeListener;
    /**
     * Applied to every row's SwipeMenuLayout on bind; true lets rows slide open to show the delete
     * button.
     */
    private boolean SwipeEnable = true;
    private boolean isShow = false;
    private CheckInterface checkInterface;
    /**
     * Both DAOs are created once per adapter in the constructor and reused on every bind.
     */
    private DownFinishCourseDao downFinishCourseDao;
    private DownFileDao downFileDao;

    /**
     * Callback for the delete action that appears when a row is swiped open.
     */
    public interface onSwipeListener {
        void onDel(int pos);
    }

    public Down_SwipeAdapter(Context context, List<CourseInfo> datas) {
        this.mContext = context;
        this.mDatas = datas;
        downFinishCourseDao = new DownFinishCourseDao();
        downFileDao = new DownFileDao();
    }

    @Override
    public DownLoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false);
        return new DownLoadHolder(view);
    }

    /**
     * Casts the row root to SwipeMenuLayout, so item_download must have that as its root. The
     * swipe style and the enable flag are applied again on each bind because holders are recycled.
     */
    @Override
    public void onBindViewHolder(final DownLoadHolder holder, final int position) {
        ((SwipeMenuLayout) holder.itemView).setIos(false).setSwipeEnable(SwipeEnable);

        final CourseInfo courseInfo = mDatas.get(position);
        holder.down_title.setText(courseInfo.getCourseName());
        holder.down_teacher.setText("讲师: " + courseInfo.getTeacherName());
        // Progress is cut at the decimal point, not rounded: 87.9 shows as 学习进度:87%. A value
        // without a dot, including null, is appended as it is, with no percent sign.
        if (courseInfo.getBrowseScore() != null && courseInfo.getBrowseScore().contains(".")) {
            String s = courseInfo.getBrowseScore().split("\\.")[0];
            holder.down_progress.setText("学习进度:" + s + "%");
        } else {
            holder.down_progress.setText("学习进度:" + courseInfo.getBrowseScore());
        }
        holder.down_credithour.setText(courseInfo.getCredit() + "学时");
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.video_no_img);
        options.error(R.mipmap.video_no_img);
        Glide.with(mContext).load(courseInfo.getCourseImg()).apply(options).into(holder.down_image);
        // Downloaded files are looked for in a folder named after the course under
        // AppConstants.downrootPath.
        String path = AppConstants.downrootPath + "/" + courseInfo.getCourseName();
        int downFile = 0;
        if (courseInfo.getExtensionName() != null) {
            //mp4类型课程统计已下载文件数
            downFile = Filehelper.getInstance().GetMp4Num(path, courseInfo.getExtensionName());
        } else {
            //jyaicc类型课程统计已下载文件数
            downFile = Filehelper.getInstance().GetNotTempNum(path, "tmp");
        }
        int totalFile = 0;
        // Expected file count is 1 for Mp4, one per node for JYAicc, and 0 for any other type; a
        // total of 0 matches neither status branch below.
        if ("Mp4".equals(courseInfo.getCourseType())) {
            totalFile = 1;
        } else if ("JYAicc".equals(courseInfo.getCourseType())) {
            totalFile = courseInfo.getNodeList().size();
        }
        // For example, 2 files found for a JYAicc course with 3 nodes shows 已下载: 2/3.
        String fileAmount = downFile + "/" + totalFile;
        holder.down_fileNum.setText("已下载: " + fileAmount);
        // Computed on every bind, which can query DownFileDao for any entry not yet in downMap.
        int downLoadStatus = getDownLoadStatus(courseInfo);
        // A course is complete only when the counts match and at least one file was expected. For
        // example, 3 of 3 replaces the count with 下载完成 and hides the status overlay.
        if (downFile == totalFile && totalFile != 0) {
            // Checking first keeps one finished-course record per course id, even though the same
            // row is bound many times.
            if (!downFinishCourseDao.findFinishCourse(courseInfo.getCourseId())) {
                downFinishCourseDao.addFinishCourse(courseInfo.getCourseId());
            }
            holder.down_fileNum.setText("下载完成");
            holder.down_state_bg.setVisibility(View.GONE);
            holder.down_state.setVisibility(View.GONE);
        } else if (downFile != totalFile && totalFile != 0) {
            holder.down_state_bg.setVisibility(View.VISIBLE);
            holder.down_state.setVisibility(View.VISIBLE);
            LogUtils.e("下载状态" + downLoadStatus);
            if (downLoadStatus == 1) {
                holder.down_state.setImageResource(R.mipmap.state_downing);
            } else if (downLoadStatus == 2) {
                holder.down_state.setImageResource(R.mipmap.state_pause);
            }
        }

        // Ticks are stored on the CourseInfo itself, so a recycled checkbox shows the state of the
        // item it is now bound to.
        if (isShow) {
            holder.download_ck.setVisibility(View.VISIBLE);
            holder.download_ck.setChecked(courseInfo.isChoosed());
            // 复选框监听
            holder.download_ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    courseInfo.setChoosed(((CheckBox) v).isChecked());
                    if (checkInterface != null) {
                        checkInterface.checkGroup(position, ((CheckBox) v)
                                .isChecked());// 向外暴露接口
                        LogUtils.e("check", position + "__" + ((CheckBox) v).isChecked());
                    }
                }
            });
        } else {
            // Outside edit mode the checkbox is hidden; the choosed flags on the items are not
            // reset.
            holder.download_ck.setVisibility(View.GONE);
        }

        // Passes the position captured at bind time; removing the item and refreshing the list are
        // up to the listener.
        holder.download_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDel(position);
                }
            }
        });

        holder.download_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode a tap opens DownNodeActivity with the CourseInfo as a
                // Serializable extra; in edit mode the tap toggles this row's checkbox instead.
                if (!isShow) {
                    Intent intent = new Intent(mContext, DownNodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CourseListInfo", courseInfo);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    // The toggle happens only when a CheckInterface is set, and it updates the
                    // checkbox, the item's flag and the listener together.
                    if (checkInterface != null) {
                        boolean checked = !holder.download_ck.isChecked();
                        holder.download_ck.setChecked(checked);
                        courseInfo.setChoosed(checked);
                        checkInterface.checkGroup(position, checked);// 向外暴露接口
                        LogUtils.e("download_content", position + "__" + checked);
                    }
                }
            }
        });

        //课程类型区分
        if ("Mp4".equals(courseInfo.getCourseType())) {
            // The MP4 badge uses the course_typeMp4 colour and JYAicc uses colorPrimary; other
            // types get no badge text or colour set here.
            holder.down_imagetype.setText("MP4");
            holder.down_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
        } else if ("JYAicc".equals(courseInfo.getCourseType())) {
            holder.down_imagetype.setText("精品");
            holder.down_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    class DownLoadHolder extends RecyclerView.ViewHolder {
        CheckBox download_ck;
        ImageView down_image;
        TextView down_title;
        TextView down_teacher;
        TextView down_progress;
        TextView down_credithour;
        TextView download_del;
        LinearLayout download_content;
        TextView down_fileNum;
        View down_state_bg;
        ImageView down_state;
        TextView down_imagetype;

        public DownLoadHolder(View view) {
            super(view);
            download_ck = (CheckBox) view.findViewById(R.id.download_ck);
            down_image = (ImageView) view.findViewById(R.id.down_image);
            down_title = (TextView) view.findViewById(R.id.down_title);
            down_teacher = (TextView) view.findViewById(R.id.down_teacher);
            down_progress = (TextView) view.findViewById(R.id.down_progress);
            down_credithour = (TextView) view.findViewById(R.id.down_credithour);
            download_del = (TextView) view.findViewById(R.id.download_del);
            download_content = (LinearLayout) view.findViewById(R.id.download_content);
            down_fileNum = (TextView) view.findViewById(R.id.down_fileNum);
            down_state_bg = view.findViewById(R.id.down_state_bg);
            down_state = (ImageView) view.findViewById(R.id.down_state);
            down_imagetype = (TextView) itemView.findViewById(R.id.download_imagetype);
        }
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    /***
     *  侧边栏开关
     */
    public void setSwipeEnable(boolean swipeEnable) {
        // Rebinds every row so each SwipeMenuLayout picks up the new flag.
        this.SwipeEnable = swipeEnable;
        notifyDataSetChanged();
    }

    /***
     * 解锁或者加锁checkbox
     */
    public void isShow(boolean ischeckShow) {
        // Switches edit mode and rebinds every row to show or hide its checkbox; choosed flags are
        // left as they are.
        this.isShow = ischeckShow;
        notifyDataSetChanged();
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    /***
     * 复选框接口
     *
     */
    public interface CheckInterface {
        /**
         * 组选框状态改变触发的事件
         *
         * @param groupPosition 组元素位置
         * @param isChecked     组元素选中与否
         */
        void checkGroup(int groupPosition, boolean isChecked);
    }

    //计算下载状态 1正在下载 2下载暂停
    private int getDownLoadStatus(CourseInfo course) {
        // An Mp4 course has one entry, keyed by the course name joined to itself. Its stored state
        // is returned as it is, or 2 when neither downMap nor the DAO has an entry.
        if ("Mp4".equals(course.getCourseType())) {
            DownFileInfo downloadInfo = MyApplication.downMap.get(course.getCourseName()+course.getCourseName());
            if (downloadInfo == null) {
                downloadInfo = downFileDao.findDownFileInfo(course.getCourseName()+course.getCourseName());
                // Whatever the DAO returns, including null, is written into downMap under that
                // key.
                MyApplication.downMap.put(course.getCourseName()+course.getCourseName(), downloadInfo);
            }
            if (downloadInfo == null) {
                return 2;
            }
            return downloadInfo.getState();
        } else if ("JYAicc".equals(course.getCourseType())) {
            // For JYAicc, each node's entry is keyed by course name plus node id. The first node
            // that is downloading or waiting makes the course report 1. A null node list, or no
            // node in those states, falls through to 2.
            List<NodeBean> nodes = course.getNodeList();
            if (nodes != null) {
                for (int i = 0; i < nodes.size(); i++) {
                    NodeBean bean = nodes.get(i);
                    DownFileInfo downloadInfo = MyApplication.downMap.get(course.getCourseName()+bean.getNodeId());
                    if (downloadInfo == null) {
                        downloadInfo = downFileDao.findDownFileInfo(course.getCourseName()+bean.getNodeId());
                        MyApplication.downMap.put(course.getCourseName()+bean.getNodeId(), downloadInfo);
                    }
                    if (downloadInfo != null) {
                        int downloadState = downloadInfo.getState();
                        if (downloadState == DownManager.STATE_DOWNLOADING || downloadState == DownManager.STATE_WAIT) {
                            return 1;
                        }
                    }
                }
            }
        }
        // Reached for a JYAicc course with no active node and for any course type that is neither
        // Mp4 nor JYAicc.
        return 2;
    }
}
