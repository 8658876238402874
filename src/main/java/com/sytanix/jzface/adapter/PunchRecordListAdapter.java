/*
 * Binds one punch-in record per row, showing the user name and the sign-time interval. Depending
 * on the list type passed to the constructor, it also shows either the record's position and sign
 * time or placeholder text.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.PunchRecordBean;

/**
 * 打卡记录列表适配器
 */
public class PunchRecordListAdapter extends BaseRecyclerViewAdapter<PunchRecordBean> {

    private Context mContext;
    /**
     * List type fixed for the adapter's lifetime; it applies to every row rather than being read
     * from each record.
     */
    private String istype;
    public PunchRecordListAdapter(Context context, String ids) {
        super(context);
        this.mContext = context;
        this.istype = ids;
    }

    @Override
    public void loadData(BaseRecyclerViewAdapter<PunchRecordBean>.BaseViewHolder holder, PunchRecordBean itemData, int position) {
        CardView cardView = (CardView) holder.findViewById(R.id.cardView);
        holder.findViewById(R.id.left_line);
        TextView tv_name = (TextView) holder.findViewById(R.id.name);
        TextView tv_groupName = (TextView) holder.findViewById(R.id.groupName);
        TextView tv_address = (TextView) holder.findViewById(R.id.address);
        TextView tv_time = (TextView) holder.findViewById(R.id.time);

        // For the Lose and NotSign list types the address and time lines show a no-data
        // placeholder instead of the record's values; any other value, including null, shows the
        // real ones.
        if(!"Lose".equals(istype)&&!"NotSign".equals(istype)){
            tv_address.setText("打卡地点："+itemData.getPosition());
            tv_time.setText("打卡时间：" + itemData.getSignTime());
        }else{
            tv_address.setText("打卡地点：暂无数据");
            tv_time.setText("打卡时间：暂无数据");
        }

        cardView.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_name.setText(itemData.getUserName());
        tv_groupName.setText("打卡区间"+itemData.getSignTimeShow());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_punchrecord;
    }
}
