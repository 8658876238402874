/*
 * Loads a page of monthly credit summary rows, optionally filtered by user name, group name, year
 * and month, and returns them as ReportInfo objects. Unlike the form-based requests, the filters
 * travel as a JSON body, while the user's sign rides in the ASPXAUTH header. The reply's Type
 * decides between the success, failure and error callbacks.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.ReportInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ReportListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportListModel implements ReportListContract.Model {
    @Override
    public void getReportList(int page, int rows, String userName, String groupName, String year, String month, final ReportListCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Despite its name, this map holds headers, not body fields; it is passed to addHeads
        // below.
        params.put("ASPXAUTH", User.getInstance().getSign() + "");
        JSONObject object = new JSONObject();
        try {
            // Each filter is added only when non-empty, so a null or "" argument leaves the key
            // out of the body instead of sending an empty value.
            if (!TextUtils.isEmpty(userName)) {
                object.put("UserName", userName);
            }
            if (!TextUtils.isEmpty(groupName)) {
                object.put("GroupName", groupName);
            }
            if (!TextUtils.isEmpty(year)) {
                object.put("Year", year);
            }
            if (!TextUtils.isEmpty(month)) {
                object.put("Month", month);
            }
            // Page and Rows are always sent, and as JSON numbers because the arguments are ints.
            object.put("Page", page);
            object.put("Rows", rows);
        } catch (JSONException e) {
            // A failed put is only printed; the request still goes out with whatever fields were
            // added before the failure.
            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.portal.example/api/mobile/ReportEveryMonthCreditSummaryPageList").addHeads(params).addParamJson(object.toString()).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    // This endpoint nests the rows under Data.ListData, not Data.List.
                    JSONArray listData = data.optJSONArray("ListData");
                    List<ReportInfo> reportInfos = JsonUitl.stringToList(listData.toString(), ReportInfo.class);
                    callback.getReportListSuccess(reportInfos);
                } else {
                    callback.getReportListFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getReportListError(info.getRetDetail());
            }
        });
    }
}
