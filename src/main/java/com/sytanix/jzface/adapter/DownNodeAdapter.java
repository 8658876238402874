/*
 * Lists the downloadable nodes of one course with their sizes, progress and a start/pause button,
 * and opens the video player when a row is tapped. Live download state is read from
 * MyApplication.downMap, keyed by course name plus download name. When an entry exists it
 * overrides the stored DownFileInfo values; otherwise the row shows zero progress. The button
 * switches that entry between downloading and paused through DownManager and updates the hosting
 * DownNodeActivity, so the adapter's context must be a DownNodeActivity. Tapping a row plays the
 * course if its file is on disk or a network connection is reported.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.DownNodeActivity;
import com.sytanix.jzface.activity.PlayVideoActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.db.DownCourseIndoDao;
import com.sytanix.jzface.db.DownFileDao;
import com.sytanix.jzface.downmanager.DownFileInfo;
import com.sytanix.jzface.downmanager.DownManager;
import com.sytanix.jzface.utils.Filehelper;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

public class DownNodeAdapter extends RecyclerView.Adapter<DownNodeAdapter.DownNoadHolder> {
    private List<DownFileInfo> mDatas = new ArrayList<>();
    private Context mContext;
    private CourseInfo courseInfo;
    private DownFileDao downFileDao;
    private DownCourseIndoDao downCourseIndoDao;

    public DownNodeAdapter(Context mContext, CourseInfo courseInfo, List<DownFileInfo> datas, DownFileDao downFileDao, DownCourseIndoDao downCourseIndoDao) {
        this.mContext = mContext;
        // The adapter keeps the caller's list object rather than a copy, so changes the caller
        // makes to it show up here after a notify.
        this.mDatas = datas;
        this.courseInfo=courseInfo;
        this.downFileDao = downFileDao;
        this.downCourseIndoDao = downCourseIndoDao;
    }

    @Override
    public DownNoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_downnoad_adapter, parent, false);
        return new DownNoadHolder(view);
    }

    @Override
    public void onBindViewHolder(final DownNoadHolder holder, final int position) {
        final DownFileInfo downInfo = mDatas.get(position);
        holder.downnode_title.setText(downInfo.getNodeName());
        // Stored values are written first and then overwritten below when a live entry exists for
        // this node.
        holder.downnode_currentsize.setText(downInfo.getCurrentLength());
        holder.downnode_totalsize.setText(downInfo.getSize());
        holder.downnode_progress.setText(downInfo.getProgress() + "");
        // The key is the plain concatenation of course name and download name. The download code
        // must build the same string for the entry to be found.
        DownFileInfo liveInfo = MyApplication.downMap.get(downInfo.getCourseName() + downInfo.getDownName());
        if (liveInfo != null) {
            int progress = liveInfo.getProgress();
            holder.downnode_progressbar.setProgress(progress);
            holder.downnode_progress.setText(progress + "%");
            holder.downnode_currentsize.setText(liveInfo.getCurrentLength());
            holder.downnode_totalsize.setText(liveInfo.getSize());
            int state = liveInfo.getState();
            // 1: 下载中, 2/3: 暂停或等待, 4: 已完成
            if (state == DownManager.STATE_DOWNLOADING) {
                holder.downnode_bt.setImageResource(R.mipmap.download_pause);
                holder.downnode_bt.setEnabled(true);
            }
            if (state == DownManager.STATE_PAUSE || state == DownManager.STATE_WAIT)
            {
                holder.downnode_bt.setImageResource(R.mipmap.download_start);
                holder.downnode_bt.setEnabled(true);
            }
            // A finished node disables its button and asks the activity to hide its start-all
            // layout. This happens on every bind of a finished row.
            if(state == DownManager.STATE_FINISH)
            {
                holder.downnode_bt.setImageResource(R.mipmap.downlaod_finish);
                holder.downnode_bt.setEnabled(false);
                ((DownNodeActivity) mContext).hideAllStartLayout();
            }
        } else {
            // Without a live entry, every field is reset to zero so a recycled holder shows none
            // of a previous node's values.
            holder.downnode_progressbar.setProgress(0);
            holder.downnode_progress.setText("0%");
            holder.downnode_currentsize.setText("0M");
            holder.downnode_totalsize.setText("0M");
            holder.downnode_bt.setImageResource(R.mipmap.download_start);
            holder.downnode_bt.setEnabled(true);
        }

        holder.downnode_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The node is looked up again at click time, and the live map entry is preferred
                // because it holds the current state.
                DownFileInfo downInfo =mDatas.get(position);
                DownFileInfo liveInfo = MyApplication.downMap.get(downInfo.getCourseName() + downInfo.getDownName());
                if (liveInfo != null) {
                    downInfo = liveInfo;
                }
                // Downloading or waiting pauses, and paused resumes. A finished node, or any other
                // state, does nothing on tap. In both branches the new state is put in the map
                // before DownManager is called.
                if (downInfo.getState() == DownManager.STATE_DOWNLOADING || downInfo.getState() == DownManager.STATE_WAIT) {
                    //暂停下载
                    LogUtils.e("下载","pause");
                    downInfo.setState(DownManager.STATE_PAUSE);
                    MyApplication.downMap.put(downInfo.getCourseName() + downInfo.getDownName(), downInfo);
                    DownManager.getInstance().pause(downInfo);
                    ((DownNodeActivity) mContext).updateAllStart("");
                } else if (downInfo.getState() == DownManager.STATE_PAUSE) {
                    //开始下载
                    LogUtils.e("下载","start");
                    downInfo.setState(DownManager.STATE_DOWNLOADING);
                    MyApplication.downMap.put(downInfo.getCourseName() + downInfo.getDownName(), downInfo);
                    DownManager.getInstance().download(downInfo);
                    ((DownNodeActivity) mContext).updateAllStart("全部暂停");
                }

            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownFileInfo fileInfo = mDatas.get(position);
                LogUtils.e("播放",position+"downInfo"+downInfo.getDownName()+"DownFile1"+fileInfo.getDownName());
                // The local path is the node's sd directory, then its download name, then the
                // extension Filehelper takes from the download URL. For example, sdPath "/a", name
                // "n1" and extension "mp4" give "/a/n1.mp4".
                String nativeFilePath = null;
                String extensionName = Filehelper.getInstance().getExtensionName(fileInfo.getDownloadUrl());
                nativeFilePath = fileInfo.getSdPath() + "/" + fileInfo.getDownName() + "."
                        + extensionName;
                LogUtils.e("nativeFilePath",nativeFilePath);
                // The course is reloaded from the download database by the constructor course's
                // id, and it is sent to the player together with the tapped node's position.
                CourseInfo newCourseInfo = downCourseIndoDao.findCourseInfo(courseInfo.getCourseId());
                // Playback needs either the local file or a positive network status; otherwise the
                // tap does nothing.
                if (Filehelper.getInstance().fileIsExists(nativeFilePath) || NetworkStatus.getNetWorkStatus(mContext) > 0) {
                    Intent intent = new Intent(MyApplication.getContext(), PlayVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", newCourseInfo);
                    intent.putExtra("NODEPOSITION", position);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Views of one node row, found once for each created holder and reused on every bind.
     */
    class DownNoadHolder extends RecyclerView.ViewHolder {
        ImageView downnode_bt;
        TextView downnode_title;
        TextView downnode_currentsize;
        TextView downnode_totalsize;
        TextView downnode_progress;
        ProgressBar downnode_progressbar;

        public DownNoadHolder(View itemView) {
            super(itemView);
            downnode_bt = (ImageView) itemView.findViewById(R.id.downnode_bt);
            downnode_title = (TextView) itemView.findViewById(R.id.downnode_title);
            downnode_currentsize = (TextView) itemView.findViewById(R.id.downnode_currentsize);
            downnode_totalsize = (TextView) itemView.findViewById(R.id.downnode_totalsize);
            downnode_progress = (TextView) itemView.findViewById(R.id.downnode_progress);
            downnode_progressbar = (ProgressBar) itemView.findViewById(R.id.downnode_progressbar);
        }
    }
}
