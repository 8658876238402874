/*
 * Fetches sign-in records for a training class and builds one SignData per Data entry for a
 * SignInListCallback. The request sends the training id, a today-only flag, ordering and paging as
 * form fields, with the user's sign in the ASPXAUTH header. On a reply Type of 1 it walks the Data
 * array by hand. For each entry it copies the id, open flag and date and attaches up to four
 * SignInfo slots: AM and PM, in and out. Other Type values go to the failure callback and
 * transport failures to the error callback.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.SignData;
import com.sytanix.jzface.bean.SignInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.SignInListContract;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 后台处理
 * @Package: com.sytanix.jzface.model
 */
public class SignInListModel implements SignInListContract.Model {
    @Override
    public void getSignInList(String trainingId, boolean todayFlag, String order, String page, String rows, final SignInListCallback callback) {
        Map<String, String> headParams = new HashMap<>();
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> params = new HashMap<>();
        // Appending "" makes TrainingId the text "null" when trainingId is null.
        params.put("TrainingId", trainingId + "");
        // The boolean is sent as the text "true" or "false".
        params.put("TodayFlag", todayFlag + "");
        params.put("Order", order);
        params.put("Page", page);
        params.put("Rows", rows);

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.portal.example/api/mobile/GetClassUserSignList?").addHeads(headParams).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    // signInfo is reused across all four slots and every entry; each slot assigns
                    // it fresh before use, so no value carries over between them.
                    SignInfo signInfo = null;
                    SignData signData = null;
                    List<SignData> signDatas = new ArrayList<>();
                    // Here Data must be an array. getJSONArray, getInt, getBoolean and getString
                    // throw JSONException when a field is missing or of the wrong type, unlike the
                    // opt methods used elsewhere.
                    JSONArray datas = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject object = datas.getJSONObject(i);
                        signData = new SignData();
                        signData.setTrainingId(object.getInt("TrainingId"));
                        signData.setOpenFlag(object.getBoolean("OpenFlag"));
                        signData.setSignInDate(object.getString("SignInDate"));
                        // isNull is true for both an absent key and an explicit JSON null, so
                        // either case simply leaves the AmSignIn slot unset.
                        if (!object.isNull("AmSignIn")) {
                            JSONObject amSignIn = object.getJSONObject("AmSignIn");
                            signInfo = JsonUitl.stringToObject(amSignIn.toString(), SignInfo.class);
                            // A slot object whose SignType is empty or null counts as no sign and
                            // is left unset on the SignData.
                            if (!TextUtils.isEmpty(signInfo.getSignType())) {
                                signData.setAmSignIn(signInfo);
                            }
                        }
                        if (!object.isNull("AmSignOut")) {
                            JSONObject amSignOut = object.getJSONObject("AmSignOut");
                            signInfo = JsonUitl.stringToObject(amSignOut.toString(), SignInfo.class);
                            if (!TextUtils.isEmpty(signInfo.getSignType())) {
                                signData.setAmSignOut(signInfo);
                            }
                        }
                        if (!object.isNull("PmSignIn")) {
                            JSONObject pmSignIn = object.getJSONObject("PmSignIn");
                            signInfo = JsonUitl.stringToObject(pmSignIn.toString(), SignInfo.class);
                            if (!TextUtils.isEmpty(signInfo.getSignType())) {
                                signData.setPmSignIn(signInfo);
                            }
                        }
                        if (!object.isNull("PmSignOut")) {
                            JSONObject pmSignOut = object.getJSONObject("PmSignOut");
                            signInfo = JsonUitl.stringToObject(pmSignOut.toString(), SignInfo.class);
                            if (!TextUtils.isEmpty(signInfo.getSignType())) {
                                signData.setPmSignOut(signInfo);
                            }
                        }
                        // Every entry in Data yields one SignData, even when all four slots are
                        // left unset.
                        signDatas.add(signData);
                    }
                    callback.getSignInLisSuccess(signDatas);
                } else {
                    callback.getSignInListFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getSignInListError(info.getRetDetail());
            }
        });
    }
}
