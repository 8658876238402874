/*
 * Requests the signed-in user's own profile and returns it as a single UserInfo. No form
 * parameters are sent, so the only user-specific value in the request is the ASPXAUTH header built
 * from the User singleton's sign. A Type 1 reply has its Data object mapped to UserInfo and passed
 * to getUserInfoSuccess. Any other Type goes to getUserInfoFailure with the Message, and a
 * transport failure goes to getUserInfoError.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.UserInfoContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户个人信息
 */

public class UserInfoModel implements UserInfoContract.Model {

    @Override
    public void getUserInfo(final UserInfoCallback callback) {
        Map<String,String> heads = new HashMap<>();
        heads.put("ASPXAUTH",""+ User.getInstance().getSign());

        OkHttpUtil.Builder().build(this).
                doPostAsync(HttpInfo.Builder().
                                setUrl("https://api.host.example/api/mobile/GetUserInfo?")
                                .addHeads(heads)
                                .build(),
                        new Callback() {

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if(type == 1){
                                    // Here Data is read as a JSON object, not as an array as in
                                    // the list endpoints. It is re-serialised so JsonUitl can map
                                    // it onto UserInfo.
                                    JSONObject dataJO = jsonObject.optJSONObject("Data");
                                    UserInfo userInfo = JsonUitl.stringToObject(dataJO.toString(), UserInfo.class);
                                    callback.getUserInfoSuccess(userInfo);
                                }else {
                                    callback.getUserInfoFailure(type,jsonObject.optString("Message"));
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                callback.getUserInfoError(info.getRetDetail());
                            }
                        });
    }
}
