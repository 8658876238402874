/*
 * Signs a user in by face, sending account, location, device token and an optional image, and
 * reports success, server refusal or transport error. Unlike the other models here, it sends no
 * ASPXAUTH header. On a Type 1 reply it instead reads ASPXAUTH from the response headers and hands
 * it to onFaceLoginSuccess, together with the Data object mapped to UserInfo. The other models
 * read their header value from User.getInstance().getSign().
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;
import android.util.Log;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.FaceLoginContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaceLoginModel implements FaceLoginContract.Model {
    @Override
    public void faceLogin(String userAccount, String longitude, String latitude, String position,
                          String mobileToken, String image, final FaceLoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("UserAccount", userAccount);
        params.put("Longitude", longitude);
        params.put("Latitude", latitude);
        // Position is optional. When it contains ampersands, every one is removed, so "A&B Road"
        // is sent as "AB Road". The log line runs only in the branch without an ampersand.
        if (!TextUtils.isEmpty(position)) {
            if (position.contains("&")) {
                params.put("Position", position.replace("&", ""));
            } else {
                params.put("Position", position);
                Log.e("sx", "地址===" + position);
            }
        }
        params.put("MobileToken", mobileToken);
        // Image is added only when non-null and non-empty, so a login can go out without a
        // picture.
        if (!TextUtils.isEmpty(image)) {
            params.put("Image", image);
        }
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.training.example/api/mobile/LOGIN_BY_FACE?").addParams(params)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                int type = json.optInt("Type");
                if (type == 1) {
                    // The session sign is taken from the reply's ASPXAUTH header rather than from
                    // the JSON body.
                    String sign = info.getHeads().get("ASPXAUTH");
                    JSONObject data = json.optJSONObject("Data");
                    UserInfo user = JsonUitl.stringToObject(data.toString(), UserInfo.class);
                    callback.onFaceLoginSuccess(sign, user);
                } else {
                    String message = json.optString("Message");
                    callback.onFaceLoginFailure(type, message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String err = info.getRetDetail();
                callback.onFaceLoginError(err);
            }
        });
    }
}
