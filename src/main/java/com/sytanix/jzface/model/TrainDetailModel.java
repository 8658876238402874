/*
 * Fetches the detail record of one training by id and hands it to a TrainDetailCallback as a
 * single PxbInfo. getTrainDetail sends the id as a form parameter with the User singleton's sign
 * as a header and posts through OkHttpUtil. On Type 1 it maps the whole Data object rather than a
 * list inside it. Other Type values report the code and Message, and transport failures report the
 * raw detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.TrainDetailContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrainDetailModel implements TrainDetailContract.Model {
    @Override
    public void getTrainDetail(String id, final TrainDetailCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> paramsMap = new HashMap<>();
        // The id is the only parameter and is put in exactly as given.
        paramsMap.put("Id", id);
        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.server.example/api/mobile/GetTrainingDetail?")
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
                        if (type == 1) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("Data");
                            // Data itself is turned back into text and mapped by JsonUitl, so the
                            // PxbInfo fields come straight from Data's keys.
                            PxbInfo trainDetailInfo = JsonUitl.stringToObject(jsonObject1.toString(), PxbInfo.class);
                            callback.getTrainDetailSuccess(trainDetailInfo);
                        } else {
                            // The failure path uses the top-level Message, which optString returns
                            // as an empty string when it is absent.
                            callback.getTrainDetailFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.getTrainDetailError(info.getRetDetail());
                    }
                });
    }
}
