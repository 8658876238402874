/*
 * Changes the signed-in user's password and reports the result to an UpdatePwdCallback. updatePwd
 * sends the old and new passwords as form parameters, with the User singleton's sign as a header,
 * through OkHttpUtil. On Type 1 it hands the new password back to the caller. Other codes pass
 * Type and Message, and transport failures pass the raw detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.UpdatePwdContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdatePwdModel implements UpdatePwdContract.Model {
    @Override
    public void updatePwd(String oldPwd, String newPwd, final UpdatePwdCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("OldPassword", oldPwd);
        // The new password goes under the key Password, with OldPassword holding the current one.
        paramsMap.put("Password", newPwd);
        HttpInfo httpInfo = HttpInfo.Builder()
                .setUrl("https://www.server.example/api/mobile/SetUserPassword?")
                .addHeads(headerMap)
                .addParams(paramsMap)
                .build();
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(httpInfo, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        final int type = jsonObject.optInt("Type");
                        if (type == 1) {
                            // Nothing is read from the reply. The value handed on is the newPwd
                            // argument captured by the anonymous Callback, which Java allows
                            // because the parameter is never reassigned.
                            callback.updatePwdSuccess(newPwd);
                        } else {
                            callback.updatePwdFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.updatePwdError(info.getRetDetail());
                    }
                });
    }
}
