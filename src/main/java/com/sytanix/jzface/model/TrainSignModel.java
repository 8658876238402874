/*
 * Submits a set of ids in one request and reports only acceptance or rejection to a
 * SignTrainCallback. signTrain copies the ids into a JSON array under the TrainingId key of a JSON
 * body, adds the User singleton's sign as a header, and posts through OkHttpUtil. Type 1 triggers
 * onSignTrainSuccess and other codes onSignTrainFailure with Message. Transport failures trigger
 * onSignTrainError with the raw detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.TrainSignContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainSignModel implements TrainSignContract.Model {
    @Override
    public void signTrain(List<String> ids, final SignTrainCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        JSONArray jsonArray = new JSONArray();
        // The array keeps the list's order and sends duplicates as they are; an empty list yields
        // {"TrainingId":[]}.
        for (String memberId : ids) {
            jsonArray.put(memberId);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The whole array goes under the single TrainingId key, e.g. ids a and b give
            // {"TrainingId":["a","b"]}.
            jsonObject.put("TrainingId", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.server.example/api/mobile/TrainingSign?")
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
                        // Type 1 is the only success value, and nothing is read from the reply on
                        // success.
                        if (type == 1) {
                            callback.onSignTrainSuccess();
                        } else {
                            callback.onSignTrainFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.onSignTrainError(info.getRetDetail());
                    }
                });
    }
}
