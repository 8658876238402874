/*
 * Binds a list of CourseInfo rows into item_download views for a RecyclerView, with an edit mode
 * that shows a checkbox on each row. isShow switches that mode and rebinds every row. Checkbox
 * ticks are kept in a SparseBooleanArray keyed by adapter position and reported through
 * CheckInterface. Outside edit mode, tapping a row opens DownNodeActivity with that row's
 * CourseInfo. The constructor keeps the caller's list itself, so a caller that changes the list
 * must notify the adapter.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.activity.DownNodeActivity;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class Down_EditAdapter extends RecyclerView.Adapter<Down_EditAdapter.DownLoadHolder> {

    private Context mContext;
    private List<CourseInfo> mDatas = new ArrayList<>();
    private boolean isShow = false;
    /**
     * Tick state for each adapter position; get returns false for a position never stored, so rows
     * start unticked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Optional receiver of tick changes; while it is null, a click is only recorded in
     * checkedStates.
     */
    private CheckInterface checkInterface;

    /**
     * Stores the given list reference rather than a copy, so later edits to it show after a notify
     * call.
     */
    public Down_EditAdapter(Context context, List<CourseInfo> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public DownLoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_download, parent, false);
        return new DownLoadHolder(view);
    }

    @Override
    public void onBindViewHolder(DownLoadHolder holder, final int position) {

        // Text fields are filled straight from the getters with no prefixes or rounding, and the
        // cover image is loaded through GlideOptions.
        final CourseInfo courseInfo = mDatas.get(position);
        holder.down_title.setText(courseInfo.getCourseName());
        holder.down_teacher.setText(courseInfo.getTeacherName());
        holder.down_progress.setText(courseInfo.getBrowseScore());
        holder.down_credithour.setText(courseInfo.getCredit());
        GlideOptions.displayByUrl(mContext, courseInfo.getCourseImg(), holder.down_image);

        // Visibility is set on every bind because holders are recycled between rows and must
        // follow the current mode.
        if (isShow) {
            holder.down_ck.setVisibility(View.VISIBLE);
        } else {
            holder.down_ck.setVisibility(View.GONE);
        }
        // Restores the stored tick so a recycled checkbox does not keep another row's state.
        holder.down_ck.setChecked(checkedStates.get(position));
        // 复选框监听
        holder.down_ck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state is stored before the listener is told, so a listener that reads the
                // adapter already sees the new value; position is the one captured when the row
                // was bound.
                checkedStates.put(position, ((CheckBox) v).isChecked());
                if (checkInterface != null) {
                    checkInterface.checkGroup(position, ((CheckBox) v)
                            .isChecked());// 向外暴露接口
                }
            }
        });

        // 跳转监听
        holder.download_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside edit mode the row opens the node list for this course.
                if (!isShow) {
                    Intent intent = new Intent(mContext, DownNodeActivity.class);
                    Bundle bundle = new Bundle();
                    // The whole CourseInfo is passed as a Serializable extra under the key
                    // CourseListInfo.
                    bundle.putSerializable("CourseListInfo",courseInfo);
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

    /***
     * 解锁或者加锁checkbox
     *
     * @param ischeckShow
     */
    public void isShow(boolean ischeckShow) {
        // Only the flag changes here; notifyDataSetChanged then rebinds all rows so each checkbox
        // shows or hides, and ticks already in checkedStates are kept across toggles.
        this.isShow = ischeckShow;
        notifyDataSetChanged();
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }


    /**
     * Holds the row's child views, looked up once for each inflated item_download.
     */
    class DownLoadHolder extends RecyclerView.ViewHolder {
        CheckBox down_ck;
        ImageView down_image;
        TextView down_title;
        TextView down_teacher;
        TextView down_progress;
        TextView down_credithour;
        LinearLayout download_layout;

        public DownLoadHolder(View view) {
            super(view);
            down_ck = (CheckBox) view.findViewById(R.id.download_ck);
            down_image = (ImageView) view.findViewById(R.id.down_image);
            down_title = (TextView) view.findViewById(R.id.down_title);
            down_teacher = (TextView) view.findViewById(R.id.down_teacher);
            down_progress = (TextView) view.findViewById(R.id.down_progress);
            down_credithour = (TextView) view.findViewById(R.id.down_credithour);
            download_layout = (LinearLayout) view.findViewById(R.id.download_layout);
        }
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

}
