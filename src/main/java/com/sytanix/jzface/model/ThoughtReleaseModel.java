/*
 * Requests a page of records, filtered by an optional user name and group id, and delivers them to
 * a ThoughtReleaseCallback as LocationInfo objects. getThoughtRelease adds the User singleton's
 * sign as a header, puts the filters and paging into a JSON body, and posts it through OkHttpUtil.
 * The reply's Type decides the path: 1 parses Data.ListData into the list, any other value reports
 * the code and Message, and a transport failure reports the raw detail.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.LocationInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ThoughtReleaseContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThoughtReleaseModel implements ThoughtReleaseContract.Model {
    @Override
    public void getThoughtRelease(int page, int rows, String userName, String groupId, final ThoughtReleaseCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        JSONObject jsonObject = new JSONObject();
        try {
            // Empty or null filters are left out, so with both blank the body holds only paging,
            // e.g. {"Page":1,"Rows":10}.
            if (!TextUtils.isEmpty(userName))
                jsonObject.put("UserName", userName);
            if (!TextUtils.isEmpty(groupId))
                jsonObject.put("GroupId", groupId);
            // Page and Rows go into the body as JSON numbers, unlike the string paging that the
            // form-parameter requests in this package pass through.
            jsonObject.put("Page", page);
            jsonObject.put("Rows", rows);
        } catch (JSONException e) {
            // A failure while building the body is only logged; the post still goes ahead.
            e.printStackTrace();
        }
        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.server.example/api/mobile/UserMonthTipsPageList")
                .addHeads(headerMap)
                .addParamJson(jsonObject.toString())
                .build();
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(httpInfo, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        int type = jsonObject.optInt("Type");
                        // Only Type 1 counts as success. A missing Type reads as 0 and lands in
                        // the failure branch, with optString supplying an empty string if Message
                        // is absent too.
                        if (type == 1) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("Data");
                            JSONArray jsonArray = jsonObject1.optJSONArray("ListData");
                            // JsonUitl maps each ListData element to a LocationInfo, working from
                            // the array's text form.
                            List<LocationInfo> locationInfos = JsonUitl.stringToList(jsonArray.toString(), LocationInfo.class);
                            callback.getThoughtReleaseSuccess(locationInfos);
                        } else {
                            callback.getThoughtReleaseFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Network-level failures skip Type parsing and hand the raw detail
                        // straight to the caller.
                        callback.getThoughtReleaseError(info.getRetDetail());
                    }
                });
    }
}
