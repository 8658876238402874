/*
 * Binds one help-message row with the title and creation date of the row's wrapped
 * MessageListBean. TimeUtil.formatTime converts the date from the "yyyy-MM-dd HH:mm:ss" pattern to
 * "yyyy.MM.dd".
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.MessageListBean;
import com.sytanix.jzface.bean.OnlineHelpNodeBean;
import com.sytanix.jzface.utils.TimeUtil;

public class OnlineHelpListAdapter extends BaseRecyclerViewAdapter<OnlineHelpNodeBean<MessageListBean>> {
    public OnlineHelpListAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(BaseViewHolder holder, OnlineHelpNodeBean<MessageListBean> bean, int position) {
        TextView tv_title = holder.findViewById(R.id.tv_online_help_title);

        TextView tv_time = holder.findViewById(R.id.tv_online_help_time);

        tv_title.setText(bean.getData().getTitle());

        tv_time.setText(TimeUtil.formatTime(bean.getData().getCreateDate(), "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd"));

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_online_help_list;
    }
}
