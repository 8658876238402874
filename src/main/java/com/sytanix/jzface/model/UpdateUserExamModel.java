/*
 * Submits a caller-built JSON object for an exam update and returns the server's result to an
 * UpdateUserExamCallback as an ExamResultInfo. updateUserExam adds only the User singleton's sign
 * as a header, and the body is the caller's object serialized as it is. On Type 1, JsonUitl maps
 * the whole Data object. Other codes pass Type and Message, and transport failures pass the raw
 * detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.ExamResultInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.UpdateUserExamContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateUserExamModel implements UpdateUserExamContract.Model {
    @Override
    public void updateUserExam(JSONObject jsonObject, final UpdateUserExamCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        HttpInfo httpInfo = HttpInfo.Builder()
                .setUrl("https://www.server.example/api/mobile/UpdateUserExam?")
                .addHeads(headerMap)
                .addParamJson(jsonObject.toString())
                .build();
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(httpInfo, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // This local jsonObject shadows the parameter of the same name, so from
                        // here on it refers to the reply, not the request body.
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        final int type = jsonObject.optInt("Type");
                        if (type == 1) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("Data");
                            // Data is turned back into text so JsonUitl can map its keys onto
                            // ExamResultInfo fields.
                            ExamResultInfo examResultInfo = JsonUitl.stringToObject(jsonObject1.toString(), ExamResultInfo.class);
                            callback.updateUserExamSuccess(examResultInfo);
                        } else {
                            // optString returns an empty string when the reply has no Message, so
                            // the failure callback always receives a String.
                            callback.updateUserExamFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.updateUserExamError(info.getRetDetail());
                    }
                });
    }
}
