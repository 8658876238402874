/*
 * Fetches group reports for an administrator: a summary for one group and period, and a paged list
 * of detail records. Both methods build an optional-filter map from year, month, code, week, type
 * and groupId, add the ASPXAUTH header from the User singleton, and post asynchronously. Each
 * reports through the success, failure or error method of its callback. The summary maps the Data
 * object to one GroupSignBean, and the detail call maps the Data array to PunchRecordBean objects.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.GroupSignBean;
import com.sytanix.jzface.bean.PunchRecordBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.GroupSignContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupSignModel implements GroupSignContract.Model {
    @Override
    public void getSignGroupReport(String year, String month, String code, String week,
                                   String type, String groupId, final GetAdminGroupReportCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        // Each filter is sent only when non-empty by TextUtils.isEmpty. For example, a null week
        // and an empty code leave out both the Week and Code keys.
        if (!TextUtils.isEmpty(year)) {
            map.put("Year", year);
        }
        if (!TextUtils.isEmpty(month)) {
            map.put("Month", month);
        }
        if (!TextUtils.isEmpty(code)) {
            map.put("Code", code);
        }
        if (!TextUtils.isEmpty(week)) {
            map.put("Week", week);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("Type", type);
        }
        if (!TextUtils.isEmpty(groupId)) {
            map.put("GroupId", groupId);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.training.example/api/mobile/GetAdminGroupReport")
                .addHeads(headers).addParams(map).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                // This local type shadows the method's type parameter: inside the callback it is
                // the reply's Type field, not the Type filter that was sent.
                int type = json.optInt("Type");
                if (type == 1) {
                    JSONObject data = json.optJSONObject("Data");
                    // The whole Data object maps to a single GroupSignBean rather than to a list.
                    GroupSignBean bean = JsonUitl.stringToObject(data.toString(), GroupSignBean.class);
                    callBack.getAdminGroupReportSuccess(bean);
                } else {
                    String message = json.optString("Message");
                    callBack.getAdminGroupReportFailure(type, message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String err = info.getRetDetail();
                callBack.getAdminGroupReportError(err);
            }
        });
    }

    @Override
    public void GetAdminGroupDetailReport(String status, String page, String rows, String year,
                                          String month, String code, String week, String type,
                                          String groupId, final GetAdminGroupDetailReportCallBack callBack) {

        // Status, Page and Rows are put unconditionally; only the six filters below are optional,
        // with the same rules as in getSignGroupReport.
        Map<String, String> map = new HashMap<>();
        map.put("Status", status);
        map.put("Page", page);
        map.put("Rows", rows);
        if (!TextUtils.isEmpty(year)) {
            map.put("Year", year);
        }
        if (!TextUtils.isEmpty(month)) {
            map.put("Month", month);
        }
        if (!TextUtils.isEmpty(code)) {
            map.put("Code", code);
        }
        if (!TextUtils.isEmpty(week)) {
            map.put("Week", week);
        }
        if (!TextUtils.isEmpty(type)) {
            map.put("Type", type);
        }
        if (!TextUtils.isEmpty(groupId)) {
            map.put("GroupId", groupId);
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.training.example/api/mobile/GetAdminGroupDetailReport")
                .addHeads(headers).addParams(map).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                // As in getSignGroupReport, type here is the reply's Type and shadows the type
                // parameter.
                int type = json.optInt("Type");
                if (type == 1) {
                    // getJSONArray, unlike the optJSONArray used in the other list models, throws
                    // a JSONException when Data is absent or not an array. The exception leaves
                    // onSuccess before any callback method in this branch is called.
                    JSONArray array = json.getJSONArray("Data");
                    List<PunchRecordBean> list = JsonUitl.stringToList(array.toString(), PunchRecordBean.class);
                    callBack.getAdminGroupDetailReportSuccess(list);
                } else {
                    String message = json.optString("Message");
                    callBack.getAdminGroupDetailReportFailure(type, message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String err = info.getRetDetail();
                callBack.getAdminGroupDetailReportError(err);
            }
        });
    }
}
