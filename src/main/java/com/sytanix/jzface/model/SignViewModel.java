/*
 * Handles two sign requests to the portal: recording a sign with location data, and fetching the
 * sign rules for a code or user. addSign sends its optional longitude, latitude and position as a
 * JSON body, while getSignRule sends its optional code and user id as form fields. Both put the
 * user's sign in the ASPXAUTH header. Each method reports through its own callback: a reply Type
 * of 1 means success, other Type values mean failure with the server message, and transport
 * failures mean error.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;
import android.util.Log;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.SignViewInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.SignViewContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignViewModel implements SignViewContract.Model {
    @Override
    public void addSign(String longitude, String latitude, String position, final AddSignCallback callback) {

        Map<String, String> params = new HashMap<>();
        // This map is the header set for addSign, passed to addHeads below, not a body.
        params.put("ASPXAUTH", User.getInstance().getSign() + "");

        JSONObject object = new JSONObject();

        try {
            // Coordinates are sent as strings exactly as given; a null or empty value drops its
            // key, so the body can be an empty JSON object.
            if (!TextUtils.isEmpty(longitude)) {
                object.put("Longitude", longitude);
            }
            if (!TextUtils.isEmpty(latitude)) {
                object.put("Latitude", latitude);
            }
            if (!TextUtils.isEmpty(position)) {
                object.put("Position", position);
            }
        } catch (JSONException e) {
            // A failed put is only printed; the request is still sent with the fields added so
            // far.
            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.portal.example/api/mobile/addSign").addHeads(params).addParamJson(object.toString()).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                // The whole reply is written to the error log under the tag "devlog" before Type
                // is checked.
                Log.e("devlog", jsonObject.toString());
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    callback.addSignSuccess();
                } else {
                    callback.addSignFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.addSignError(info.getRetDetail());
            }
        });
    }

    @Override
    public void getSignRule(String code, String userId, final GetSignRuleCallback callback) {

        Map<String, String> params = new HashMap<>();
        // Both filters are optional; null or empty values are left out of the form fields.
        if (!TextUtils.isEmpty(code)) {
            params.put("Code", code);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("UserId", userId);
        }
        Map<String, String> headParams = new HashMap<>();
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.portal.example/api/mobile/getSignRule").addHeads(headParams).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    JSONObject object = jsonObject.optJSONObject("Data");
                    // getJSONArray throws JSONException if ListData is missing or not an array,
                    // unlike the opt calls above it.
                    JSONArray array = object.getJSONArray("ListData");
                    List<SignViewInfo> signViewInfos = JsonUitl.stringToList(array.toString(), SignViewInfo.class);
                    callback.getSignRuleSuccess(signViewInfos);
                } else {
                    callback.getSignRuleFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getSignRuleError(info.getRetDetail());
            }
        });
    }
}
