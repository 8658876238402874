/*
 * Submits a new account registration to the portal's Register endpoint and reports the result to a
 * RegisterCallback. Every caller-supplied field is copied into the form parameters under its
 * server key, along with a fixed PortalId and the user's sign as the ASPXAUTH header. A Type of 1
 * in the JSON reply triggers onRegisterSuccess with no payload. Other Type values go to
 * onRegisterFailure with the server message, and transport failures go to onRegisterError.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.RegisterContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 后台MVP实现类
 * @Package: com.sytanix.jzface.model
 */
public class RegisterModel implements RegisterContract.Model {


    @Override
    public void register(String account, String passWord, String name, String groupId, String idCard, String grade, String mobile, String isFaceRegister, final RegisterCallback callback) {

        Map<String, String> headParams = new HashMap<>();
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> params = new HashMap<>();
        params.put("Account", account);
        params.put("PassWord", passWord);
        params.put("Name", name);
        params.put("GroupId", groupId);
        params.put("IdCard", idCard);
        params.put("Grade", grade);
        params.put("Mobile", mobile);
        // PortalId is fixed at "1" for every registration rather than taken from the caller.
        params.put("PortalId", "1");
        // isFaceRegister is passed through as the caller's string, so its format is whatever the
        // caller supplies.
        params.put("isFaceRegister", isFaceRegister);

        HttpInfo httpInfo = HttpInfo.Builder()
                .setUrl("https://www.portal.example/api/mobile/Register?")
                .addHeads(headParams)
                .addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    callback.onRegisterSuccess();
                } else {
                    callback.onRegisterFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.onRegisterError(info.getRetDetail());
            }
        });
    }
}
