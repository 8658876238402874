/*
 * Asks the portal's SendMsg endpoint to send an SMS code to the given mobile number and tells a
 * SendSmsCodeCallback how it went. The number is the only form field, and the user's sign goes in
 * the ASPXAUTH header. A reply Type of 1 calls sendSmsSuccess with nothing else. Any other Type
 * goes to sendSmsFailure with the server message, and a transport failure goes to sendSmsError.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.SendSmsCodeContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 后台实现
 * @Package: com.sytanix.jzface.model
 */
public class SendSmsCodeModel implements SendSmsCodeContract.Model {

    @Override
    public void sendSms(String mobileNo, final SendSmsCodeCallback callback) {

        Map<String, String> headParams = new HashMap<>();
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> params = new HashMap<>();
        params.put("MobileNo", mobileNo);

        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.portal.example/api/mobile/SendMsg?").addHeads(headParams).addParams(params).build();
        OkHttpUtil.Builder().build(this).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    // Nothing from the reply body is passed on here beyond the Type check.
                    callback.sendSmsSuccess();
                } else {
                    callback.sendSmsFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.sendSmsError(info.getRetDetail());
            }
        });

    }
}
