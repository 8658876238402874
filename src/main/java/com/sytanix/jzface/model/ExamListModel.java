/*
 * Requests a page of exams filtered by type and reports the outcome through the ExamListCallback.
 * getExamList sends the session sign as the ASPXAUTH header plus four body parameters. The
 * Callback maps Data.List in a Type 1 reply to ExamListInfo objects, routes other Type values with
 * their Message to the failure callback, and routes transport failures to the error callback.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.ExamListInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ExamListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamListModel implements ExamListContract.Model {
    @Override
    public void getExamList(String typeID, String examType, String p, String pageCount, final ExamListCallback callback) {

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        // All four parameters are put whatever their value. The keys page and pageCount are
        // lower-case here, while other models in this package send Page and Rows.
        Map<String, String> params = new HashMap<>();
        params.put("TypeId", typeID);
        params.put("page", p);
        params.put("pageCount", pageCount);
        params.put("ExamType", examType);

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.training.example/api/mobile/GetExamList?").addHeads(heads)
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                // optInt returns 0 for a missing Type, which counts as failure.
                int type = json.optInt("Type");
                if (type == 1) {
                    JSONObject data = json.optJSONObject("Data");
                    JSONArray jsonarr = data.optJSONArray("List");
                    List<ExamListInfo> list = JsonUitl.stringToList(jsonarr.toString(), ExamListInfo.class);
                    callback.getExamListSuccess(list);
                } else {
                    String message = json.optString("Message");
                    callback.getExamListFailure(type, message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String err = info.getRetDetail();
                callback.getExamListError(err);
            }
        });
    }
}
