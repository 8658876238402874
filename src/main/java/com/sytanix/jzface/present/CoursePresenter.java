/*
 * Sends the course requests: the channel list, a filtered and paged course list, an
 * UpdateUserCourse post, and a course detail. Each method builds a parameter map and an ASPXAUTH
 * header from the User singleton's sign, then posts asynchronously through the HTTP helper and
 * handles the reply in a Callback. Replies share one envelope with Type, Message and Data fields.
 * A Type of "401" opens the logout dialog through the stored Context. Otherwise the results or
 * failure messages go to the CourseCallBack given to the constructor.
 */
package com.sytanix.jzface.present;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.ChnnelCallBack;
import com.sytanix.jzface.bean.CourseChannelBean;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePresenter {

    /**
     * Receives parsed lists, details and failure messages, and is called from inside the reply
     * callbacks.
     */
    private ChnnelCallBack.CourseCallBack callBack;
    /**
     * Used only to show the logout dialog when a reply carries Type 401.
     */
    private Context context;
    private String userid;
    private String password;

    public CoursePresenter(ChnnelCallBack.CourseCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }


    /**
     * 获取课程频道信息
     */
    public void getCourseChannelList() {
        String url = "https://www.learning.example/api/mobile/GetChannelInfoList?";
        Map<String, String> params = new HashMap<>();
        // The values are fixed, ParentId 0 and an empty ParentCode, so callers cannot choose a
        // parent.
        params.put("ParentId", "0");
        params.put("ParentCode", "");
        Map<String, String> heads = new HashMap<>();
        // Appending "" turns the sign into a String, so a null sign is sent as the text null.
        // Every request in this class builds the same header.
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        // doPostAsync sends the parameters as a POST without blocking the caller, and the reply
        // arrives in the Callback below.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().addHeads(heads).setUrl(url).addParams(params).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A transport failure passes its detail text as is to responseCourseFail, the same
                // method that receives server-side failure messages.
                String result = info.getRetDetail();
                callBack.responseCourseFail(result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                // The checks run in order: 401 first, then a Data that is missing or not an object
                // (optJSONObject returns null for both), then parsing. For example,
                // {"Type":"0","Message":"x"} ends in responseCourseFail("x").
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(context);
                } else if (jsonObject.optJSONObject("Data") == null) {
                    callBack.responseCourseFail(jsonObject.optString("Message"));
                } else {
                    // Data must hold a List array; otherwise getJSONArray throws JSONException out
                    // of onSuccess.
                    JSONArray Datajsonarray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    // The array is serialized back to text so that JsonUitl can map each element
                    // to a CourseChannelBean.
                    List<CourseChannelBean> tcMassTypeBeanList = JsonUitl.stringToList(Datajsonarray.toString(), CourseChannelBean.class);
                    callBack.responseCourseChannelList(tcMassTypeBeanList);
                }
            }
        });
    }


    /**
     * Every argument is sent as a string parameter, and page and Rows go through String.valueOf.
     * For example, page 2 and Rows 10 become "2" and "10".
     */
    public void getCourseInfoList(String teacherName, String channelId, String ChannelCode, String keyword, String Sort, String order, int page, int Rows) {
        String url = "https://www.learning.example/api/mobile/GetCourseInfoList?";
        Map<String, String> params = new HashMap<>();
        params.put("TeacherName", teacherName);
        params.put("ChannelId", channelId);
        params.put("ChannelCode", ChannelCode);
        params.put("Keyword", keyword);
        params.put("Sort", Sort);
        params.put("Order", order);
        params.put("Page", String.valueOf(page));
        params.put("Rows", String.valueOf(Rows));
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().addHeads(heads).setUrl(url).addParams(params).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                // A transport failure is only logged here, and the callback receives nothing.
                LogUtils.e("-----------------------", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(context);
                } else if (jsonObject.optJSONObject("Data") == null) {
                    callBack.responseCourseFail(jsonObject.optString("Message"));
                } else {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    LogUtils.e("jsonArray", jsonObject1.optJSONArray("List").toString());
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass captures the generic List<CourseInfo> type,
                    // which a class literal cannot express because of erasure. This lets Gson
                    // build CourseInfo elements.
                    Type listType = new TypeToken<List<CourseInfo>>() {
                    }.getType();
                    // get("List") throws if the key is absent. Its toString gives the JSON array
                    // text that Gson parses.
                    List<CourseInfo> courseInfoList = gson.fromJson(jsonObject1.get("List").toString(), listType);
                    callBack.responseCourseInfoList(courseInfoList);
                    LogUtils.e("-----------------------", result);
                }
            }
        });
    }

    public void UpdateUserCourse(String CourseId, String addAndDel) {
        String url = "https://www.learning.example/api/mobile/UpdateUserCourse?";
        Map<String, String> params = new HashMap<>();
        params.put("CourseId", CourseId);
        params.put("addAndDel", addAndDel);
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        // Uses the default client with setRequestType(POST) and doAsync. Both branches only log
        // the reply, and no callback method is invoked.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                .setUrl(url)
                .addHeads(heads)
                .addParams(params)
                .setRequestType(HttpInfo.POST)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("UpdateUserCourse", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                LogUtils.e("UpdateUserCourse", result);
            }
        });
    }

    public void GetCourseDetail(String courseId) {
        String url = "https://www.learning.example/api/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", courseId);
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        // The client is configured with CACHE_THEN_NETWORK and a cache survival time of 10. This
        // is the only request in this class with cache settings.
        OkHttpUtil.Builder().setCacheSurvivalTime(10).setCacheType(OkHttpUtil.CACHE_THEN_NETWORK).build(this).doAsync(HttpInfo.Builder()
                .setUrl(url)
                .addParams(params)
                .addHeads(heads)
                .setRequestType(HttpInfo.POST)
                .build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("GetCourseDetail", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(context);
                } else {

                    String Type = jsonObject.optString("Type");
                    if ("401".equals(Type)) {

                    } else if ("1".equals(Type)) {
                        // On Type "1", Data is converted into one CourseInfo and passed to
                        // onCourseDetail. On Type "0", Message goes to responseCourseFail. Any
                        // other Type reaches only the log below.
                        JSONObject Data = jsonObject.getJSONObject("Data");
                        // The local variable shares the class name, so the class is written fully
                        // qualified.
                        CourseInfo CourseInfo = JsonUitl.stringToObject(Data.toString(), com.sytanix.jzface.bean.CourseInfo.class);

                        callBack.onCourseDetail(CourseInfo);
                    } else if ("0".equals(Type)) {

                        callBack.responseCourseFail(jsonObject.optString("Message"));
                    }

                    LogUtils.e("GetCourseDetail", result);

                }
            }
        });
    }

}
