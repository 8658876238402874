/*
 * Fetches the signed-in user's profile from the study platform's mobile API and hands it to a
 * UserInfoInterface callback. The context is used only to show the log-out dialog when the server
 * answers 401.
 */
package com.sytanix.jzface.present;

import android.content.Context;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.ChnnelCallBack;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserInfoBean;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;
import com.sytanix.jzface.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfoPresenter {
    private ChnnelCallBack.UserInfoInterface callBack;

    public UserInfoPresenter(ChnnelCallBack.UserInfoInterface callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }
    private Context context;

    /**
     * Posts with only the ASPXAUTH header. Every Type other than "401" is parsed from Data into a
     * UserInfoBean, so a reply without a Data object makes getJSONObject throw before the callback
     * runs.
     */
    public void GetUserInfo(){
        String url = "https://www.study-platform.example/api/mobile/GetUserInfo?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH",""+ User.getInstance().getSign());
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(map)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        UserInfoBean userInfoBean;
                        String result = info.getRetDetail();
                        LogUtils.e("GetUserInfo",result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)){
                            DialogShowUtils.showLoginOutDialog(context);
                        }else {
                            JSONObject object = jsonObject.getJSONObject("Data");
                            userInfoBean = JsonUitl.stringToObject(object.toString(),UserInfoBean.class);
                            callBack.responseUserInfo(userInfoBean);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On failure the callback receives null, so responseUserInfo must accept a
                        // null bean; the toast shows the raw reply detail.
                        ToastUtil.showToast(info.getRetDetail());
                        callBack.responseUserInfo(null);
                        LogUtils.e("GetUserInfo",info.toString());
                    }
                });
    }


}
