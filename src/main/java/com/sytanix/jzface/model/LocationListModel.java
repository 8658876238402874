/*
 * Fetches pages of position records from the server, in two variants that differ in endpoint and
 * in which filter fields go into the request. Each method builds a JSON body from optional filters
 * plus paging, attaches the sign stored in the User singleton under the ASPXAUTH header, and posts
 * asynchronously. The reply is routed to one of three callback methods: success with a parsed
 * LocationInfo list when Type is 1, failure with the server's Type and Message otherwise, and
 * error with the failure detail when the request itself fails. Nothing is kept between calls.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;
import android.util.Log;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.LocationInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.LocationListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so each call builds its own header map and body and calls do not share state.
 */
public class LocationListModel implements LocationListContract.Model {
    @Override
    public void getLocationList(int page, int pageCount, String userName, String groups,final LocationListContract.Model.LocationListCallback callback) {
        Map<String, String> heads = new HashMap<>();
        // Appending "" turns the sign into a String; a null sign would be sent as the text "null".
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");


        JSONObject jsonObejct = new JSONObject();
        try {
            if (!TextUtils.isEmpty(userName)) {
                jsonObejct.put("UserName", userName);
            }
            if (!TextUtils.isEmpty(groups)) {
                jsonObejct.put("GroupId", groups);
            }
            jsonObejct.put("Page", page);
            jsonObejct.put("Rows", pageCount);

        } catch (JSONException e) {
            // If building the body fails, the trace is printed and the request is still sent with
            // whatever keys were already added.
            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/GetUserPosition")
                                .addHeads(heads)
                                .addParamJson(jsonObejct.toString())
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                Log.e("sx", "info.getRetDetail()==" + info.getRetDetail());
                                // A reply that is not a JSON object makes this constructor throw,
                                // so neither branch below runs.
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                // optInt yields 0 when Type is absent or not numeric, so such a
                                // reply takes the failure branch.
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {

                                    JSONObject obj = jsonObject.optJSONObject("Data");
                                    // The records sit under Data.ListData, one level below the
                                    // top-level object.
                                    JSONArray array = obj.optJSONArray("ListData");


                                    // The array is turned back into text because JsonUitl converts
                                    // from a String into LocationInfo objects.
                                    List<LocationInfo> list = JsonUitl.stringToList(array.toString(), LocationInfo.class);

                                    callback.getLocationListSuccess(list);
                                } else {
                                    // optString gives "" when Message is missing, so the failure
                                    // callback never receives a null message.
                                    String message = jsonObject.optString("Message");
                                    callback.getLocationListFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Request-level failure: the raw detail is forwarded as-is, kept
                                // apart from the failure callback, which carries a server-reported
                                // Type.
                                String error = info.getRetDetail();//请求失败信息
                                callback.getLocationListError(error);
                            }
                        });
    }

    @Override
    public void getchildLocationList(int page, int pageCount, String userId, String groups, final LocationListContract.Model.LocationListCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        JSONObject jsonObejct = new JSONObject();
        try {
            if (!TextUtils.isEmpty(groups)) {
                jsonObejct.put("GroupId", groups);
            }
            jsonObejct.put("Page", page);
            jsonObejct.put("Rows", pageCount);
            // Unlike the optional fields, UserId is put without a check; org.json drops a key
            // whose value is null, so a null userId leaves UserId out of the body.
            jsonObejct.put("UserId", userId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/UserDetailPositionPageList")
                                .addHeads(heads)
                                .addParamJson(jsonObejct.toString())
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                Log.e("sx", "info.getRetDetail()=child=" + info.getRetDetail());
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {

                                    JSONObject obj = jsonObject.optJSONObject("Data");
                                    JSONArray array = obj.optJSONArray("ListData");


                                    List<LocationInfo> list = JsonUitl.stringToList(array.toString(), LocationInfo.class);

                                    callback.getLocationListSuccess(list);

                                } else {
                                    String message = jsonObject.optString("Message");
                                    callback.getLocationListFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.getLocationListError(error);
                            }
                        });

    }

}
