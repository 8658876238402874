/*
 * Tells the server to end the current login for a device identified by its MAC, authenticating
 * with the stored sign in the ASPXAUTH header. A reply Type of 1 calls onLoginOutSuccess; any
 * other Type, including a missing one read as 0, calls onLoginOutFailure with the server message;
 * a failed request calls onLoginOutError with its detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.LoginOutContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginOutModel implements LoginOutContract.Model {

    @Override
    public void loginOut(String mac, final LoginOutCallback callback) {

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> params = new HashMap<>();
        // Mac is the only form parameter and is added without an emptiness check.
        params.put("Mac",mac);

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/LoginOut?")
                                .addHeads(heads)
                                .addParams(params)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                // Only Type and, on failure, Message are read from the reply;
                                // nothing else in it is used by this flow.
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {
                                    callback.onLoginOutSuccess();
                                } else {
                                    String message = jsonObject.optString("Message");
                                    callback.onLoginOutFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.onLoginOutError(error);
                            }
                        });

    }
}
