/*
 * Posts a caller-built JSON object as the body of an add request and reports the result to a
 * TrainingAddCallback. addTraining adds only the User singleton's sign as a header; every field
 * name and value comes from the caller's object. Type 1 means success with no data. Other codes
 * report Type and Message, and transport failures report the raw detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.TrainingAddContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrainingAddModel implements TrainingAddContract.Model {
    @Override
    public void addTraining(JSONObject jsonObject, final TrainingAddCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        // The URL carries no query values; the request body is the only content besides the
        // header.
        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.server.example/api/mobile/AddTraining?")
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
                        // optInt returns 0 when Type is missing, so such replies take the failure
                        // branch.
                        if (type == 1) {
                            callback.addTrainingSuccess();
                        } else {
                            callback.addTrainingFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.addTrainingError(info.getRetDetail());
                    }
                });
    }
}
