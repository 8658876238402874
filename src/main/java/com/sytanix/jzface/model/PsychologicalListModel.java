/*
 * Fetches one page of psychological records of a given status and returns them as
 * PsychologicalInfoBean objects. Status, paging and a fixed sort request go out as form parameters
 * with the stored sign in the ASPXAUTH header. On Type 1 the reply's Data.ListData array is
 * parsed, other Types reach the failure callback with the server message, and a failed request
 * reaches the error callback.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.PsychologicalInfoBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.PsychologicalListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PsychologicalListModel implements PsychologicalListContract.Model {

    @Override
    public void getPsychologicalList(String status, int page, String rows, final PsychologicalListCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> requestBodyMap = new HashMap<>();
        // The request's Type field carries the status argument; it is unrelated to the Type read
        // from the reply below.
        requestBodyMap.put("Type",status);
        // page is an int, so it is turned into text here, e.g. 2 becomes "2"; rows already arrives
        // as a String.
        requestBodyMap.put("Page",page + "");
        requestBodyMap.put("Rows",rows);
        // The sort is fixed to ascending CreateDate; callers cannot change it through this method.
        requestBodyMap.put("Order","asc");
        requestBodyMap.put("Sort","CreateDate");

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/GetPsychologicalList?")
                                .addHeads(heads)
                                .addParams(requestBodyMap)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {

                                JSONObject responseJo = new JSONObject(info.getRetDetail());
                                int type = responseJo.optInt("Type");
                                if (type == 1) {
                                    JSONObject dataJson = responseJo.optJSONObject("Data");
                                    // Records sit under Data.ListData, the same key the location
                                    // lists use.
                                    JSONArray jsonArray = dataJson.optJSONArray("ListData");
                                    List<PsychologicalInfoBean> list = JsonUitl.stringToList(jsonArray.toString(), PsychologicalInfoBean.class);

                                    callback.getPsychologicalListSuccess(list);
                                } else {
                                    String message = responseJo.optString("Message");
                                    callback.getPsychologicalListFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.getPsychologicalListError(error);
                            }
                        });
    }
}
