/*
 * Fetches exam categories and paged exam lists from a remote exam service, each as a POST request
 * that carries the current user's sign in an ASPXAUTH header. Each method fills a header map and a
 * parameter map and posts them through OkHttpUtil. The success handler then reads the reply's JSON
 * envelope. A Type of 1 turns the Data.List array into beans for the success callback, and any
 * other Type goes to the failure callback with the reply's Message. Transport failures reach the
 * error callback with the raw reply detail.
 */
package com.sytanix.jzface.exam;

import android.content.Context;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.ExamChannelInfo;
import com.sytanix.jzface.bean.ExamListInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.exam.listener.NewsCenterInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamSource implements NewsCenterInterface {
    Context context;

    public ExamSource(Context context) {
        this.context = context;
    }



    /**
     *获取考试栏目
     * @param examId
     * @param callBack
     */
    public void GetExamType(String examId, final GetExamTypeCallBack callBack) {
        Map<String, String> param = new HashMap<>();
        Map<String, String> header = new HashMap<>();
        param.put("ParentId", examId);
        // Appending "" turns the sign into text, so a null sign is sent as the string "null"
        // instead of throwing.
        header.put("ASPXAUTH",User.getInstance().getSign()+"");

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                        .setUrl("https://www.exam-service.example/api/appexamInfo/GetExamType")
                        .addHeads(header)
                        .addParams(param)
                        .build(),
                new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws JSONException {//成功回调
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        // optInt yields 0 when Type is missing or not numeric, so such a reply
                        // takes the failure branch with code 0.
                        int type = jsonObject.optInt("Type");
                        if (type == 1) {
                            // Data and List are required here. getJSONObject and getJSONArray
                            // throw JSONException when either is absent, and that exception leaves
                            // onSuccess without reaching any callback.
                            JSONObject data = jsonObject.getJSONObject("Data");
                            JSONArray list = data.getJSONArray("List");
                            List<ExamChannelInfo> examChannelInfos = JsonUitl.stringToList(list.toString(), ExamChannelInfo.class);
                            callBack.onLoadSuccess(examChannelInfos);
                        } else {
                            // optString yields an empty string when Message is absent.
                            callBack.onLoadFailed(type, jsonObject.optString("Message"));
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) {//失败回调
                        // The raw reply detail is passed on unchanged as the error text.
                        callBack.getExamTypeError(info.getRetDetail());
                    }
                });

    }

    /**
     * Paging values travel as strings exactly as given; nothing here checks that they are numeric.
     */
    public void getExamList(String typeId, String examType, String page, String pageCount, final ExamListCallback callback) {
        Map<String, String> headMap = new HashMap<>();
        headMap.put("ASPXAUTH",User.getInstance().getSign()+"");
        Map<String, String> param = new HashMap<>();
        param.put("TypeId", typeId);
        param.put("page", page);
        param.put("pageCount", pageCount);
        param.put("ExamType",examType);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                        .setUrl("https://www.exam-service.example/api/appexamInfo/GetExamList")
                        .addHeads(headMap)
                        .addParams(param)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject jsonObject = new JSONObject(info.getRetDetail());
                        int type = jsonObject.optInt("Type");
                        if (type == 1) {
                            // The opt variants return null instead of throwing when Data or List
                            // is absent.
                            JSONObject data = jsonObject.optJSONObject("Data");
                            JSONArray list = data.optJSONArray("List");
                            List<ExamListInfo> newsInformation = JsonUitl.stringToList(list.toString(), ExamListInfo.class);
                            callback.getExamListSuccess(newsInformation);
                        } else {
                            callback.getExamListFailure(type,jsonObject.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.getExamListError(info.getRetDetail());
                    }
                });
    }


}
