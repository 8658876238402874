/*
 * Fills group list rows, putting each AdressBean's group name into the tv_title text view of the
 * item_group_list layout.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.adress.bean.AdressBean;

public class GroupListAdapter extends BaseRecyclerViewAdapter<AdressBean> {
    public GroupListAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(BaseViewHolder holder, AdressBean adressBean, int position) {
        TextView tv = (TextView) holder.findViewById(R.id.tv_title);
        tv.setText(adressBean.getGroupName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_group_list;
    }
}
