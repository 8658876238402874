/*
 * Records a sign-in for one training, with its sign type and the device position, and reports the
 * server's resulting sign type to a TrainSignInCallback. trainSignIn sends all five values as form
 * parameters, with the User singleton's sign as a header, and posts through OkHttpUtil. On Type 1
 * it reads SignType from Data and passes it on. Otherwise it passes the code and Message, and
 * transport failures pass the raw detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.TrainSignInContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrainSignInModel implements TrainSignInContract.Model {
    @Override
    public void trainSignIn(String trainingId, String signType, String longitude, String latitude, String position, final TrainSignInCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> paramsMap = new HashMap<>();
        // All five parameters are added without an empty check. Longitude, latitude and position
        // stay strings, so the caller formats the coordinates.
        paramsMap.put("TrainingId", trainingId);
        paramsMap.put("SignType", signType);
        paramsMap.put("Longitude",longitude);
        paramsMap.put("Latitude",latitude);
        paramsMap.put("Position",position);
        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.server.example/api/mobile/TrainingSignIn?")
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
                        // Success requires Type 1; a missing Type reads as 0 and is reported as a
                        // failure.
                        if (type == 1) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("Data");
                            // The caller receives the SignType from the server's reply, not the
                            // one that was sent; optString yields an empty string when it is
                            // absent.
                            String SignType = jsonObject1.optString("SignType");
                            callback.trainSignInSuccess(SignType);
                        } else {
                            callback.trainSignInFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.trainSignInError(info.getRetDetail());
                    }
                });
    }
}
