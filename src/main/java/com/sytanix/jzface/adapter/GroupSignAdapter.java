/*
 * Shows a fixed four-row sign-in summary in which each row's position picks one count from a
 * single GroupSignBean: normal users, users who have not clocked in, missed clock-ins and
 * out-of-range clock-ins. The bean is supplied at construction and can be swapped with
 * setGroupSignBean, which redraws the list. getView reuses recycled rows through a ViewHolder
 * stored as the view tag. The bean is read on every bind, so it must be non-null before the list
 * is laid out.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.GroupSignBean;

public class GroupSignAdapter extends BaseAdapter {

    /**
     * The only data source for the rows, and each row reads a different count from it.
     */
    private GroupSignBean groupSignBean;
    private Context mContext;

    public GroupSignAdapter(GroupSignBean groupSignBean, Context mContext) {
        this.groupSignBean = groupSignBean;
        this.mContext = mContext;
    }

    /**
     * Replaces the bean and calls notifyDataSetChanged, so all four rows rebind with the new
     * counts.
     */
    public void setGroupSignBean(GroupSignBean groupSignBean) {
        this.groupSignBean = groupSignBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is fixed at four to match the branches in getView, which cover only
        // positions 0 to 3, whatever the bean holds.
        return 4;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On first use a row inflates the layout and caches its child lookups in a ViewHolder set
        // as the tag. A recycled row reads the holder back from the tag and skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sign_group, null);
            viewHolder = new ViewHolder();

            viewHolder.ivSignStatue = (ImageView) convertView.findViewById(R.id.iv_sign_statue);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
            viewHolder.llExpend = (LinearLayout) convertView.findViewById(R.id.ll_expend);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Positions map to fixed rows: 0 is normal, 1 is not clocked in, 2 is missed clock-ins and
        // 3 is out of range. The first two are counted per person and the last two per occurrence,
        // so the tip label differs.
        if (position == 0) {
            viewHolder.ivSignStatue.setBackgroundResource(R.mipmap.icon_sign_norma);
            viewHolder.tvTitle.setText("正常");
            viewHolder.tvNumber.setText(groupSignBean.getNormalUserCount());
            viewHolder.tvTip.setText("(/人)");
        } else if (position == 1) {
            viewHolder.ivSignStatue.setBackgroundResource(R.mipmap.icon_sign_not);
            viewHolder.tvTitle.setText("未打卡");
            viewHolder.tvNumber.setText(groupSignBean.getNotSignUserCount());
            viewHolder.tvTip.setText("(/人)");
        } else if (position == 2) {
            viewHolder.ivSignStatue.setBackgroundResource(R.mipmap.icon_sign_lose);
            viewHolder.tvTitle.setText("缺卡");
            viewHolder.tvNumber.setText(groupSignBean.getLostCount());
            viewHolder.tvTip.setText("(/次)");
        } else if (position == 3) {
            viewHolder.ivSignStatue.setBackgroundResource(R.mipmap.icon_sign_out);
            viewHolder.tvTitle.setText("越界");
            viewHolder.tvNumber.setText(groupSignBean.getOutPositionCount());
            viewHolder.tvTip.setText("(/次)");
        }

        // The expandable section is hidden on every bind, so a recycled row never shows it.
        viewHolder.llExpend.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Caches the child views of one row so the lookups run once per inflated view.
     */
    class ViewHolder {
        ImageView ivSignStatue;
        TextView tvTitle, tvNumber, tvTip;
        LinearLayout llExpend;
    }
}
