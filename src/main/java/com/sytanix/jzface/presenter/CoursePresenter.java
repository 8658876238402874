/*
 * Requests the detail of a single course and reports the outcome through a CourseCallBack.
 * GetCourseDetail posts the course id with an ASPXAUTH header taken from the User singleton's
 * sign. It reads the Type field of the JSON reply. Type "401" opens the logout dialog, "1" turns
 * Data into a CourseInfo for onCourseDetail, and "0" sends Message to responseCourseFail.
 * Transport failures also go to responseCourseFail.
 */
package com.sytanix.jzface.presenter;

import android.content.Context;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ChnnelCallBack;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目名称：JZFace
 */
public class CoursePresenter {
    /**
     * Receives detail and failure results; it must be non-null whenever a reply arrives.
     */
    private ChnnelCallBack.CourseCallBack callBack;
    /**
     * Needed only to show the logout dialog on a 401 reply.
     */
    private Context context;
    private String password;
    private String userid;

    public CoursePresenter(ChnnelCallBack.CourseCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    /**
     * 课程详情
     */
    public void GetCourseDetail(String id) {

        HashMap<String, String> map = new HashMap<>();
        // The request has a single parameter, the course id under the key "Id".
        map.put("Id", id);

        HashMap<String, String> map1 = new HashMap<>();
        // Prefixing with an empty string turns a null sign into the text "null" instead of
        // throwing.
        map1.put("ASPXAUTH", "" + User.getInstance().getSign());

        // The client caches responses and may answer from cache before going to the network, so
        // callbacks can come from cached data.
        OkHttpUtil client = OkHttpUtil.Builder().setCacheSurvivalTime(10).setCacheType(OkHttpUtil.CACHE_THEN_NETWORK).build(this);
        client.doAsync(HttpInfo.Builder().setUrl("https://www.learning-portal.example/api/mobile/GetCourseDetail?")
                .addParams(map)
                .addHeads(map1)
                .setRequestType(HttpInfo.POST)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String ret = info.getRetDetail();
                JSONObject obj = new JSONObject(ret);
                // A 401 reply stops here, before any callback or the log line below, and only the
                // logout dialog is shown.
                if ("401".equals(obj.optString("Type"))) {
                    DialogShowUtils.showLoginOutDialog(context);
                    return;
                }
                String code = obj.optString("Type");
                if (!"401".equals(code)) {
                    // For Type "1" the Data object is required: getJSONObject throws if it is
                    // absent, so onCourseDetail is not called.
                    if ("1".equals(code)) {
                        JSONObject jsd = obj.getJSONObject("Data");
                        String strJson = jsd.toString();
                        CourseInfo courseInfo = JsonUitl.stringToObject(strJson, CourseInfo.class);
                        callBack.onCourseDetail(courseInfo);
                    } else if ("0".equals(code)) {
                        // Any Type other than "1", "0" or "401" reaches no callback at all and is
                        // only logged.
                        callBack.responseCourseFail(obj.optString("Message"));
                    }
                }
                // Logs the raw reply after handling, for every Type except 401.
                LogUtils.e("GetCourseDetail", ret);
            }

            // Transport failures are passed on to the callback.
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callBack.responseCourseFail(info.getRetDetail());
            }
        });
    }
}
