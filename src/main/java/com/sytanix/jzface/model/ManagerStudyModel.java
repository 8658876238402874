/*
 * Loads two kinds of data: the group tree under the signed-in user's group, and a monthly summary
 * for a chosen group. Both calls authenticate with the stored sign under the ASPXAUTH header, post
 * form parameters asynchronously and split replies by Type into success, failure with Type and
 * Message, or error with the request failure detail. The region call converts Data into
 * LocationBean objects, while the summary call passes Data through as a raw JSONObject for the
 * callback to read.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.LocationBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ManagerStudyContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagerStudyModel implements ManagerStudyContract.Model {

    @Override
    public void getRegionData(final RegionDataCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> params = new HashMap<>();
        // ParentId goes out as an empty string, leaving ParentCode as the only non-empty selector
        // in the request.
        params.put("ParentId","");
        params.put("ParentCode",User.getInstance().getGroupId());


        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/GetGroupTreeList?")
                                .addHeads(heads)
                                .addParams(params)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {

                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {

                                    // Here Data is itself the array, not an object wrapping a list
                                    // as in the other list requests.
                                    JSONArray array = jsonObject.optJSONArray("Data");
                                    List<LocationBean> list = JsonUitl.stringToList(array.toString(),LocationBean.class);
                                    callback.getRegionDataSuccess(list);
                                } else {
                                    String message = jsonObject.optString("Message");
                                    callback.getRegionDataFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.getRegionDataError(error);
                            }
                        });

    }

    @Override
    public void getMonthSummary(String groupId, String month, String year, final MonthSummaryCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> params = new HashMap<>();
        params.put("GroupId",groupId);
        params.put("Month",month);
        params.put("Year",year);

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/GetMonthSummary?")
                                .addHeads(heads)
                                .addParams(params)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {

                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {

                                    // Data is handed over unparsed, so the callback must read its
                                    // fields; optJSONObject gives null when Data is missing or not
                                    // an object.
                                    JSONObject obj = jsonObject.optJSONObject("Data");

                                    callback.getMonthSummarySuccess(obj);
                                } else {
                                    String message = jsonObject.optString("Message");
                                    callback.getMonthSummaryFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.getMonthSummaryError(error);
                            }
                        });

    }
}
