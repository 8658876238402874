/*
 * Fetches one page of list entries for the signed-in user and reports the outcome through a
 * ThoughtListCallback. getThoughtList builds an auth header from the User singleton's sign and a
 * JSON body holding paging, sort order and an optional date range, then posts it through
 * OkHttpUtil. From the reply it reads the Type, Data and ListData fields. The callback gets one of
 * three outcomes: a parsed list, a server failure code with its message, or the raw error detail.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.ThoughtInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ThoughtListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThoughtListModel implements ThoughtListContract.Model {
    @Override
    public void getThoughtList(int page, int rows, String order, String startDate, String endDate, final ThoughtListCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        // The sign is concatenated onto an empty string, so the header value is always a String,
        // and a null sign is sent as the text null.
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Page", page);
            jsonObject.put("Rows", rows);
            jsonObject.put("Order", order);
            // Sorting is fixed to the Id field; only the direction comes from the order argument.
            jsonObject.put("Sort", "Id");
            // TextUtils.isEmpty is true for both null and an empty string, so a blank date leaves
            // its key out of the body instead of sending an empty filter.
            if (!TextUtils.isEmpty(startDate))
                jsonObject.put("StartDate", startDate);
            if (!TextUtils.isEmpty(endDate))
                jsonObject.put("EndDate", endDate);
        } catch (JSONException e) {
            // A JSONException here is only printed; the request still goes out with whatever keys
            // were added before it.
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
                        final int type = jsonObject.optInt("Type");
                        // Type 1 is the only success code, and optInt returns 0 when Type is
                        // absent or not numeric. A reply of {"Message":"x"} therefore ends in
                        // getThoughtListFailure(0, "x").
                        if (type == 1) {
                            JSONObject dataObject = jsonObject.optJSONObject("Data");
                            JSONArray jsonArray = dataObject.optJSONArray("ListData");
                            // The array is turned back into text so JsonUitl can map each element
                            // to a ThoughtInfo.
                            List<ThoughtInfo> thoughtInfos = JsonUitl.stringToList(jsonArray.toString(), ThoughtInfo.class);
                            callback.getThoughtListSuccess(thoughtInfos);
                        } else {
                            callback.getThoughtListFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Passes the library's raw detail string on unchanged, apart from the
                        // server-reported failure handled above.
                        callback.getThoughtListError(info.getRetDetail());
                    }
                });
    }
}
