/*
 * Binds one attendance row with the required check-in window, a status icon, a place label and the
 * check-in time, each chosen by the user's sign status. All times go through
 * TimeUtil.changeTimeFormat with the "HH:mm:ss" pattern, and the row layout comes from
 * getLayoutId.
 */
package com.sytanix.jzface.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.base.BaseRecyclerViewAdapter;
import com.sytanix.jzface.R;
import com.sytanix.jzface.bean.SignViewInfo;
import com.sytanix.jzface.utils.TimeUtil;

public class NeedSignInAdapter extends BaseRecyclerViewAdapter<SignViewInfo> {

    public NeedSignInAdapter(Context context) {
        super(context);
    }

    @Override
    public void loadData(BaseViewHolder holder, SignViewInfo bean, int position) {
        TextView needTimeTv = holder.findViewById(R.id.tv_need_time);
        TextView signTimeTv = holder.findViewById(R.id.tv_sign_time);
        ImageView statueIv = holder.findViewById(R.id.iv_sign_statue);
        TextView addressTv = holder.findViewById(R.id.tv_sign_address);

        String time = bean.getSignDate();
        String signTime = "";
        String startTime = bean.getSignStart();
        String endTime = bean.getSignEnd();

        // With no sign date the time stays an empty string, so a "正常" or "越界" row shows "打卡时间："
        // with nothing after it.
        if (!TextUtils.isEmpty(time)) {
            signTime = TimeUtil.changeTimeFormat(time, "HH:mm:ss");
        }

        needTimeTv.setText("考勤时间：" + TimeUtil.changeTimeFormat(startTime, "HH:mm:ss") + " ~ "
                + TimeUtil.changeTimeFormat(endTime, "HH:mm:ss"));
        // "正常" and "越界" show the actual check-in place and time. "缺卡" and "未打卡" label the place as
        // the required one and show the status word instead of a time. Any other status sets none
        // of these three views.
        if (bean.getUserSignStatus().equals("正常")) {
            statueIv.setBackgroundResource(R.mipmap.ico_sign_normal);
            addressTv.setText("打卡地点：" + bean.getPosition());
            signTimeTv.setText("打卡时间：" + signTime);
        } else if (bean.getUserSignStatus().equals("缺卡")) {
            statueIv.setBackgroundResource(R.mipmap.ico_sign_code_miss);
            addressTv.setText("规定地点：" + bean.getPosition());
            signTimeTv.setText("缺卡");
        } else if (bean.getUserSignStatus().equals("越界")) {
            statueIv.setBackgroundResource(R.mipmap.ico_sign_border);
            addressTv.setText("打卡地点：" + bean.getPosition());
            signTimeTv.setText("打卡时间：" + signTime);
        } else if (bean.getUserSignStatus().equals("未打卡")) {
            statueIv.setBackgroundResource(R.mipmap.ico_sign_abnormal);
            addressTv.setText("规定地点：" + bean.getPosition());
            signTimeTv.setText("未打卡");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_need_signin;
    }
}
