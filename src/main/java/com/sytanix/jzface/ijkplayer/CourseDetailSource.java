/*
 * Talks to the course server over asynchronous HTTP POSTs: one call fetches a course's detail and
 * parses it into a CourseInfo, the other uploads a page position and a page count as progress.
 * Both attach the current user's sign from the User singleton as the ASPXAUTH header. Both read a
 * JSON reply whose Type field picks the outcome: 1 means success, any other value goes to the fail
 * callback with its Message, and a transport failure goes to the error callback. Results arrive
 * only through the callback passed in, never as a return value.
 */
package com.sytanix.jzface.ijkplayer;

import android.content.Context;
import android.util.Log;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.VideoDetailInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailSource implements VideoDetailInterface {
    Context context;


    public CourseDetailSource(Context context) {
        this.context = context;
    }

    @Override
    public void getCourseDetail(String courseId, final GetCoursesDetailCallback coursesDetailCallback) {
        Map<String, String> httpparam = new HashMap<>();
        httpparam.put("Id", courseId);
        Map<String, String> headers = new HashMap<>();
        // Concatenating with an empty string turns whatever getSign returns into a String, so a
        // null sign is sent as the text null.
        headers.put("ASPXAUTH", User.getInstance().getSign() + "");
        Log.e("sx","ssss"+courseId);
        // The course id travels as the Id parameter added through addParams; the reply is handled
        // by the Callback below.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.learning-portal.example/api/mobile/GetCourseDetail?").addParams(httpparam).addHeads(headers).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                Log.e("getCourseDetail", info.getRetDetail());
                // Transport-level failure: no JSON was parsed, so the caller gets the no-argument
                // error callback.
                coursesDetailCallback.onGetCoursesDetailError();
            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                Log.e("getCourseDetail", info.getRetDetail());
                String json = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(json);
                // optInt yields 0 when Type is missing or not numeric, so such a reply takes the
                // fail branch with type 0.
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    // getJSONObject throws JSONException when Data is missing or not an object,
                    // and that exception leaves onSuccess before any coursesDetailCallback method
                    // runs.
                    String data = jsonObject.getJSONObject("Data").toString();
                    CourseInfo courseInfo = JsonUitl.stringToObject(data, CourseInfo.class);
                    coursesDetailCallback.onGetCoursesDetailSuccess(courseInfo);
                } else {
                    coursesDetailCallback.onGetCoursesDetailFail(type, jsonObject.optString("Message"));

                }

            }
        });

    }

    @Override
    public void commonUploadProgress(String videoId, int currentTime, int totalTime, final CommonUploadProgressCallback callback) {
        // Builds a body of the form
        // {"Data":{"CId":id,"Params":[{"m":"PDFPage","v":current},{"m":"PDFTotalPage","v":total}]}};
        // for example, page 3 of 10 gives v values 3 and 10.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject dataObj = new JSONObject();
            dataObj.put("CId", videoId);
            JSONArray array = new JSONArray();
            JSONObject pageObj = new JSONObject();
            pageObj.put("m", "PDFPage");
            pageObj.put("v", currentTime);
            JSONObject totalObj = new JSONObject();
            totalObj.put("m", "PDFTotalPage");
            totalObj.put("v", totalTime);
            array.put(pageObj);
            array.put(totalObj);
            dataObj.put("Params", array);
            jsonObject.put("Data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("ASPXAUTH", User.getInstance().getSign() + "");
        // The JSON goes out as the request body via addParamJson, unlike the addParams map used by
        // getCourseDetail.
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl("https://www.learning-portal.example/api/appplay/UploadCourseProcess").addParamJson(jsonObject.toString()).addHeads(headers).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) {
                callback.onUploadedError();

            }

            @Override
            public void onSuccess(HttpInfo info) throws JSONException {
                String json = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(json);
                // Same Type rule as getCourseDetail: only 1 is success, and a missing Type becomes
                // 0 and is reported as a failure.
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    callback.onUploadedSuccess();
                } else {
                    callback.onUploadedFailure(type, jsonObject.optString("Message"));
                }

            }
        });


    }
}
