/*
 * Fetches a signing summary for a user over a year, month or week and gives it to a
 * GetSignUserReportCallback as one SignWeekMonthInfo. Each of the five filters is added as a form
 * field only when non-empty, and the user's sign goes in the ASPXAUTH header. A reply Type of 1
 * yields the summary. Other Type values go to the failure callback, and transport failures go to
 * the error callback.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.SignWeekMonthInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.SignSummaryViewContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignSummaryViewModel implements SignSummaryViewContract.Model {
    @Override
    public void getSignUserReport(String year, String month, String week, String type, String userId, final GetSignUserReportCallback callback) {

        Map<String, String> params = new HashMap<>();
        // Any null or empty filter is left out, so the request can carry anywhere from zero to
        // five form fields.
        if (!TextUtils.isEmpty(year)) {
            params.put("Year", year);
        }
        if (!TextUtils.isEmpty(month)) {
            params.put("Month", month);
        }
        if (!TextUtils.isEmpty(week)) {
            params.put("Week", week);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("Type", type);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("UserId", userId);
        }
        Map<String, String> hedParams = new HashMap<>();
        hedParams.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.portal.example/api/mobile/GetSignUserReport").addHeads(hedParams).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                // This local int type shadows the String type parameter inside the callback; the
                // parameter's value was already sent as the Type field.
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    // Only the first element of Data is read and any further ones are ignored; an
                    // empty array makes getJSONObject(0) throw JSONException.
                    JSONObject dataObject = jsonArray.getJSONObject(0);
                    SignWeekMonthInfo signInfo = JsonUitl.stringToObject(dataObject.toString(), SignWeekMonthInfo.class);
                    callback.getSignUserReportSuccess(signInfo);
                } else {
                    callback.getSignUserReportFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getSignUserReportError(info.getRetDetail());
            }
        });
    }
}
