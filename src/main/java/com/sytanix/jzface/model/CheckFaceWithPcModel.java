/*
 * Sends a face check for a PC course: the user account, location, optional position text and a
 * mobile token, plus a Token made by encrypting a timestamp. The reply counts as success only when
 * Type is 1 and Message is empty; every other reply goes to the failure callback with its Type and
 * Message, and a failed request goes to the error callback.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;
import android.util.Log;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.contract.CheckFaceWithPcContract;
import com.sytanix.jzface.utils.Operator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckFaceWithPcModel implements CheckFaceWithPcContract.Model {

    @Override
    public void checkFaceWithPc(String userAccount, String longitude, String latitude, String position, String mobileToken, final CheckFaceWithPcCallback callback) {
        Map<String,String> params = new HashMap<>();
        params.put("UserAccount",userAccount);
        // The timestamp is five seconds ahead of now, formatted as yyyy-MM-dd HH:mm:ss in the
        // device's default time zone; e.g. 10:00:00 now gives 10:00:05.
        long current = System.currentTimeMillis()+5000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = sdf.format(current);//将现在时间往后推5秒
        String token = null;
        // If encryption throws, the exception is only printed, and the Token parameter is still
        // added with a null value.
        try {
            token = Operator.getInstance().encrypt(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("Token",token);
        // longitude and latitude are already Strings; the +"" only turns a null into the text
        // null.
        params.put("Longitude",longitude+"");
        params.put("Latitude",latitude+"");
        // Position is omitted when null or empty; any & characters are removed, e.g. A&B becomes
        // AB, and the log line is written only when there was none.
        if (!TextUtils.isEmpty(position)){
            if (position.contains("&")){
                params.put("Position",position.replace("&",""));
            }else {
                params.put("Position",position);
                Log.e("sx", "地址==="+position);
            }

        }

        params.put("MobileToken",mobileToken);
        // No ASPXAUTH header is attached to this request.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.edu-portal.example/api/mobile/PcCourseFaceCheck?")
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject object = new JSONObject(info.getRetDetail());
                int type = object.optInt("Type");
                String message = object.optString("Message");
                // A Type of 1 with a non-empty Message is treated as a failure and reported with
                // type 1.
                if (type==1&&TextUtils.isEmpty(message)){
                    callback.onCheckFaceWithPcSuccess();
                }else {
                    callback.onCheckFaceWithPcFailure(type,message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.onCheckFaceWithPcError(info.getRetDetail());
            }

        });
    }
}
