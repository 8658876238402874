/*
 * Sends account credentials, device identifiers and an optional location to the server to sign in,
 * then reports through LoginCallback. On a Type of 1 it reads the sign from the ASPXAUTH response
 * header, the same header name the other models send it under, and parses Data into a UserInfo.
 * Server-reported failures and failed requests go to separate callback methods.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;
import android.util.Log;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.LoginContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginModel implements LoginContract.Model {
    @Override
    public void login(final String phone, final String password, String mac, String lng,String lat,String locationValue,String mobileToken,final LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("Account", phone);
        params.put("Password", password);
        // CId comes from a static field on MyApplication, not from the arguments.
        params.put("CId", MyApplication.ClientId);
        params.put("Mac", mac);
        // Longitude and Latitude are each sent only when non-empty, independently of each other.
        if(!TextUtils.isEmpty(lng))
        params.put("Longitude",lng);
        if(!TextUtils.isEmpty(lat))
        params.put("Latitude",lat);
        if(!TextUtils.isEmpty(locationValue)) {
            // Every "&" is removed before sending, e.g. "A&B" becomes "AB"; both branches send
            // Position, and only the second logs it.
            if(locationValue.contains("&")){
                locationValue = locationValue.replace("&","");
                params.put("Position",locationValue);
            }else{
                params.put("Position", locationValue);
                Log.e("sx","地址==="+locationValue);
            }
        }

        params.put("MobileToken",mobileToken);

        Log.e("sx","mac==="+mac + "  mobileToken  ="+mobileToken);
        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/ValidateUser?")
                                .addParams(params)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                Log.e("sx","登录返回=="+info.getRetDetail());
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {
                                    // The sign is taken from the response headers, not from the
                                    // JSON body.
                                    String sign = info.getHeads().get("ASPXAUTH");
                                    UserInfo user = JsonUitl.stringToObject(jsonObject.optJSONObject("Data").toString(), UserInfo.class);

                                    callback.onLoginSuccess(sign,password,user);
                                } else {
                                    String message = jsonObject.optString("Message");
                                    callback.onLoginFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.onLoginError(error);
                            }
                        });

    }


}
