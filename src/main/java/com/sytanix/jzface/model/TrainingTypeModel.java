/*
 * Retrieves the full list of training types and delivers it to a TrainTypeCallback as TrainClass
 * objects. getTrainingType takes no filters; the request carries only the User singleton's sign
 * header, with no body or parameters. On Type 1, JsonUitl maps the Data.TrainClassList array.
 * Other codes report Type and Message, and transport failures report the raw detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.TrainClass;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.TrainingTypeContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingTypeModel implements TrainingTypeContract.Model {
    @Override
    public void getTrainingType(final TrainTypeCallback callback) {
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        // Neither addParams nor addParamJson is called, so the header is the only content the
        // request carries.
        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.server.example/api/mobile/GetTrainingTypeList?")
                .addHeads(headerMap)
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
                            // The array key here is TrainClassList, unlike the List and ListData
                            // keys of the other list requests.
                            JSONArray jsonArray = jsonObject1.optJSONArray("TrainClassList");
                            List<TrainClass> trainClassList = JsonUitl.stringToList(jsonArray.toString(), TrainClass.class);
                            callback.getTrainTypeSuccess(trainClassList);
                        } else {
                            callback.getTrainTypeFailure(type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A transport failure skips parsing and forwards the raw detail.
                        callback.getTrainTypeError(info.getRetDetail());
                    }
                });
    }
}
