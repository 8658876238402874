/*
 * Lists and deletes the photos attached to a training, both through authenticated posts via
 * OkHttpUtil. getTrainPhotoList sends the training id and paging as a JSON body and, on Type 1,
 * maps Data.List into TrainingPhotoBean objects for a TrainPhotoListCallback. deleteTrainPhoto
 * sends one photo id as a form parameter and only reports to a TrainPhotoDeleteCallback whether
 * the server accepted it. The two share no state and each reads the sign from the User singleton
 * when called. Each sorts its outcome into success, server failure (Type and Message) or transport
 * error.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.TrainingPhotoBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.TrainPhotoListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainPhotoListModel implements TrainPhotoListContract.Model {
    @Override
    public void getTrainPhotoList(String id, String page, String rows, final TrainPhotoListCallback callback) {
        // The header map is created first but filled only after the body is built; both are ready
        // before the HttpInfo is assembled.
        Map<String, String> headMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            // Page and Rows go into the JSON body as strings here, exactly as the caller passed
            // them.
            jsonObject.put("Id", id);
            jsonObject.put("Page", page);
            jsonObject.put("Rows", rows);
        } catch (JSONException e) {
            // Errors while building the body are printed and ignored, so the request is still
            // sent.
            e.printStackTrace();
        }
        headMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.server.example/api/mobile/GetTrainPhoto?")
                .addHeads(headMap)
                .addParamJson(jsonObject.toString())
                .build();
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(httpInfo, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject1 = new JSONObject(info.getRetDetail());
                        final int type = jsonObject1.optInt("Type");
                        // Type 1 selects success; optInt gives 0 for a missing Type, which
                        // therefore takes the failure branch.
                        if (type == 1) {
                            JSONObject jsonObject2 = jsonObject1.optJSONObject("Data");
                            JSONArray jsonArray = jsonObject2.optJSONArray("List");
                            // The List array is turned back into text so JsonUitl can map each
                            // element to a TrainingPhotoBean.
                            List<TrainingPhotoBean> trainingPhotoBeans = JsonUitl.stringToList(jsonArray.toString(), TrainingPhotoBean.class);
                            callback.getTrainPhotoListSuccess(trainingPhotoBeans);
                        } else {
                            callback.getTrainPhotoListFailure(type, jsonObject1.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.getTrainPhotoListError(info.getRetDetail());
                    }
                });
    }

    @Override
    public void deleteTrainPhoto(String id, final TrainPhotoDeleteCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Concatenating with an empty string makes the value a String, so a null id is sent as the
        // text null rather than being dropped.
        params.put("Id", "" + id);
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.server.example/api/mobile/DeleteTrainingPhoto?")
                .addHeads(headerMap)
                .addParams(params)
                .build();
        OkHttpUtil.Builder().build(this)
                .doPostAsync(info, new Callback() {
                    @Override
                    public void onSuccess(HttpInfo retInfo) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(retInfo.getRetDetail());
                        int Type = jsonObject.optInt("Type");
                        // The delete reply carries no data; Type 1 alone means the photo was
                        // removed. Any other code goes to deleteTrainPhotoFailure, e.g. Type 0
                        // with Message "x" gives deleteTrainPhotoFailure(0, "x").
                        if (Type == 1) {
                            callback.deleteTrainPhotoSuccess();
                        } else {
                            callback.deleteTrainPhotoFailure(Type, jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Transport failures pass the library's raw detail on unchanged.
                        callback.deleteTrainPhotoError(info.getRetDetail());
                    }
                });
    }
}
