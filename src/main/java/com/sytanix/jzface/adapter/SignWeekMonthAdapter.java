/*
 * Feeds an ExpandableListView with four fixed attendance groups taken from one SignWeekMonthInfo:
 * normal, not clocked in, missing punch and out of range. Group rows show an icon, a title, a
 * count with its unit and an arrow that follows the expanded state. Child rows show each record's
 * day, and the last two groups also show a time line and, for out of range, an address. The info
 * object is the only data source; setSignWeekMonthInfo and cleanAll replace it and call
 * notifyDataSetChanged so the list requeries counts and views. Group positions 0 to 3 pick the
 * same list in getChildrenCount, getChild and getChildView, so those branches must keep one order.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.SignDetailInfo;
import com.sytanix.jzface.bean.SignWeekMonthInfo;

public class SignWeekMonthAdapter extends BaseExpandableListAdapter{
    private Context context;
    /**
     * Must not be null: every getter below dereferences it and its lists without a check.
     */
    private SignWeekMonthInfo signWeekMonthInfo;

    public void setSignWeekMonthInfo(SignWeekMonthInfo signWeekMonthInfo) {
        this.signWeekMonthInfo = signWeekMonthInfo;
        notifyDataSetChanged();
    }
    /**
     * Swaps in a fresh instance rather than null, because getChildrenCount and the view methods
     * call straight into this field.
     */
    public void cleanAll() {
        this.signWeekMonthInfo = new SignWeekMonthInfo();
        notifyDataSetChanged();
    }

    public SignWeekMonthAdapter(Context context, SignWeekMonthInfo signWeekMonthInfo) {
        this.context = context;
        this.signWeekMonthInfo = signWeekMonthInfo;
    }

    @Override
    public int getChildrenCount(int  groupPosition) {
        // Maps the group index to its list, so the child count is that list's size; any index
        // outside 0 to 3 reports no children.
        if (groupPosition == 0){
            return signWeekMonthInfo.getNormalList().size();
        }else if (groupPosition == 1){
            return signWeekMonthInfo.getNotSignList().size();
        }else if (groupPosition == 2){
            return signWeekMonthInfo.getLostList().size();
        }else if (groupPosition == 3){
            return signWeekMonthInfo.getOutPositionList().size();
        }
        return 0;
    }

    @Override
    public int getGroupCount() {
        return 4;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return 4;
    }

    /**
     * Returns the group's whole list, and childPosition is not used; positions outside 0 to 3 give
     * null.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (groupPosition == 0){
            return signWeekMonthInfo.getNormalList();
        }else if (groupPosition == 1){
            return signWeekMonthInfo.getNotSignList();
        }else if (groupPosition == 2){
            return signWeekMonthInfo.getLostList();
        }else if (groupPosition == 3){
            return signWeekMonthInfo.getOutPositionList();
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * The id is only the index inside the group, so the same id repeats across groups;
     * hasStableIds returning false matches that.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and looks up the row's views only once per new row, then caches them in the tag
        // so recycled rows skip findViewById.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_group, null);
            holder = new ViewHolder();
            holder.ivSignStatue = (ImageView) convertView.findViewById(R.id.iv_sign_statue);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
            holder.ivExpend = (ImageView) convertView.findViewById(R.id.iv_expend);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets the icon, title, count and unit. The first two groups are counted per
        // day and the last two per occurrence, which is why the tip text switches from "(/天)" to
        // "(/次)".
        if (groupPosition == 0){
            holder.ivSignStatue.setBackgroundResource(R.mipmap.icon_sign_norma);
            holder.tvTitle.setText("正常");
            holder.tvNumber.setText(signWeekMonthInfo.getNormalDayCount());
            holder.tvTip.setText("(/天)");
        }else if (groupPosition == 1){
            holder.ivSignStatue.setBackgroundResource(R.mipmap.icon_sign_not);
            holder.tvTitle.setText("未打卡");
            holder.tvNumber.setText(signWeekMonthInfo.getNotSignDayCount());
            holder.tvTip.setText("(/天)");
        }else if (groupPosition == 2){
            holder.ivSignStatue.setBackgroundResource(R.mipmap.icon_sign_lose);
            holder.tvTitle.setText("缺卡");
            holder.tvNumber.setText(signWeekMonthInfo.getLostCount());
            holder.tvTip.setText("(/次)");
        }else if (groupPosition == 3){
            holder.ivSignStatue.setBackgroundResource(R.mipmap.icon_sign_out);
            holder.tvTitle.setText("越界");
            holder.tvNumber.setText(signWeekMonthInfo.getOutPositionCount());
            holder.tvTip.setText("(/次)");
        }

        // Sets the arrow on every call, because a recycled header may come from a group in the
        // other state.
        if (isExpanded){
            holder.ivExpend.setBackgroundResource(R.mipmap.icon_calendar_time_expend);
        }else {
            holder.ivExpend.setBackgroundResource(R.mipmap.icon_calendar_time_right);
        }

        return convertView;
    }

    class ViewHolder{
        ImageView ivSignStatue;
        TextView tvTitle;
        TextView tvNumber;
        TextView tvTip;
        ImageView ivExpend;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holder;

        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_child, null);
            holder = new ViewHolderChild();
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolderChild) convertView.getTag();
        }

        // Every branch sets both optional rows' visibility because a recycled child view may come
        // from another group. Groups 0 and 1 show only the day. Group 2 adds the sign date as the
        // attendance range. Group 3 adds the sign time and the position.
        if (groupPosition == 0){
            holder.tvTime.setVisibility(View.GONE);
            holder.tvPosition.setVisibility(View.GONE);
            holder.tvDay.setText(signWeekMonthInfo.getNormalList().get(childPosition).getDay());

        }else if (groupPosition == 1){
            holder.tvTime.setVisibility(View.GONE);
            holder.tvPosition.setVisibility(View.GONE);
            holder.tvDay.setText(signWeekMonthInfo.getNotSignList().get(childPosition).getDay());

        }else if (groupPosition == 2){
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvPosition.setVisibility(View.GONE);
            holder.tvDay.setText(signWeekMonthInfo.getLostList().get(childPosition).getDay());
            holder.tvTime.setText("考勤范围："+signWeekMonthInfo.getLostList().get(childPosition).getSignDate());

        }else if (groupPosition == 3){
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvPosition.setVisibility(View.VISIBLE);
            holder.tvDay.setText(signWeekMonthInfo.getOutPositionList().get(childPosition).getDay());
            holder.tvTime.setText("越界打卡时间："+signWeekMonthInfo.getOutPositionList().get(childPosition).getSignTime());
            holder.tvPosition.setText("地址："+signWeekMonthInfo.getOutPositionList().get(childPosition).getPosition());
        }

        return convertView;
    }

    class ViewHolderChild{
        TextView tvDay;
        TextView tvTime;
        TextView tvPosition;
    }

    /**
     * Returning true lets child rows receive click events.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
