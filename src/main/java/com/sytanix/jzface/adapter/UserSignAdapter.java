/*
 * Binds each UserSignListBean to an item_user_list row, showing the user's name and group name;
 * BaseRecyclerViewAdapter supplies the holder and calls loadData per item.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.UserSignListBean;

public class UserSignAdapter extends BaseRecyclerViewAdapter<UserSignListBean> {
    public UserSignAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(BaseViewHolder holder, UserSignListBean data, int position) {
        TextView nameTv= (TextView) holder.findViewById(R.id.tv_user_name);
        TextView groupTv= (TextView) holder.findViewById(R.id.tv_user_group);

        // Both fields are set on every bind, so a recycled row shows only the current user's text.
        nameTv.setText(data.getUserName());
        groupTv.setText(data.getGroupName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_user_list;
    }
}
