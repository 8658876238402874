/*
 * Looks up training classes, one page at a time, that match optional name, type, join status and
 * month filters, and reports them to a TrainClassCallback as PxbInfo objects. getTrainClass sends
 * its values as a string map through addParams rather than as a JSON body, with the User
 * singleton's sign as a header. When Type is 1, the reply's Data.List array becomes the result.
 * Otherwise the server code and Message are passed on, and a transport failure passes the raw
 * detail.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.TrainClassContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainClassModel implements TrainClassContract.Model {
    @Override
    public void getTrainClass(String trainName, String typeId, String joinStatus, String month, String page, String rows, final TrainClassCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> paramsMap = new HashMap<>();
        // A filter is added only when it is non-empty, so callers clear it by passing null or an
        // empty string; Page and Rows are always sent.
        if (!TextUtils.isEmpty(trainName))
            paramsMap.put("TrainName", trainName);
        if (!TextUtils.isEmpty(typeId))
            paramsMap.put("TypeId", typeId);
        if (!TextUtils.isEmpty(joinStatus))
            paramsMap.put("JoinStatus", joinStatus);
        if (!TextUtils.isEmpty(month))
            paramsMap.put("Month", month);
        // Page and rows already arrive as strings and are forwarded unchanged, so the caller
        // controls their format.
        paramsMap.put("Page", page);
        paramsMap.put("Rows", rows);
        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.server.example/api/mobile/GetTrainingClass?")
                .addHeads(headerMap)
                .addParams(paramsMap)
                .build();
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(httpInfo, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        final int type = jsonObject.optInt("Type");
                        // Type 1 is success; any other value goes to getTrainClassFailure,
                        // including the 0 that optInt yields for a missing field.
                        if (type == 1) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("Data");
                            // For this request the list sits under List rather than ListData.
                            JSONArray jsonArray = jsonObject1.optJSONArray("List");
                            List<PxbInfo> pxbInfoList = JsonUitl.stringToList(jsonArray.toString(), PxbInfo.class);
                            callback.getTrainClassSuccess(pxbInfoList);
                        } else {
                            callback.getTrainClassFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A transport failure bypasses the Type check and forwards the library's
                        // raw detail.
                        callback.getTrainClassError(info.getRetDetail());
                    }
                });
    }
}
