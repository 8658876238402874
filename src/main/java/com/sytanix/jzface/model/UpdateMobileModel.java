/*
 * Changes the signed-in user's mobile number and reports the result to an UpdateMobileCallback.
 * updateMobile sends the old number, the new number and the smgCode value as form parameters, with
 * the User singleton's sign as a header, through OkHttpUtil. Type 1 means success with no data.
 * Other codes pass Type and Message, and transport failures pass the raw detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.UpdateMobileContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateMobileModel implements UpdateMobileContract.Model {
    @Override
    public void updateMobile(String oldMobile, String newMobile, String smgCode, final UpdateMobileCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> paramsMap = new HashMap<>();
        // All three values are sent as given, with no empty check, unlike the optional filters of
        // the list requests.
        paramsMap.put("OldMobile", oldMobile);
        paramsMap.put("NewMobile", newMobile);
        paramsMap.put("SmgCode",smgCode);
        HttpInfo httpInfo = HttpInfo.Builder()
                .setUrl("https://www.server.example/api/mobile/UpdateMobile?")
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
                        // A missing Type reads as 0 through optInt and goes to
                        // onUpdateMobileFailure.
                        if (type == 1) {
                            callback.onUpdateMobileSuccess();
                        } else {
                            callback.onUpdateMobileFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.onUpdateMobileError(info.getRetDetail());
                    }
                });
    }
}
