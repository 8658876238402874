/*
 * Requests a page of recommended courses and hands them to a RecommendCourseCallback as CourseInfo
 * objects. The page number and row count are sent as form fields, with the user's sign in the
 * ASPXAUTH header. The asynchronous reply goes to one of three callbacks: success with the parsed
 * Data.List, failure with the server's Type and Message, or error with the transport detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.RecommendCourseContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 推荐课程MVP model层实现类
 * @Package: com.sytanix.jzface.model
 */

public class RecommendCourseModel implements RecommendCourseContract.Model {

    @Override
    public void getRecommendCourse(String page, String rows, final RecommendCourseCallback callback) {

        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> params = new HashMap<>();
        params.put("page", page);
        // The row key is "Rows" while the page key is lowercase "page"; both are sent exactly as
        // written.
        params.put("Rows", rows);
        HttpInfo info = HttpInfo.Builder().setUrl("https://www.portal.example/api/mobile/RecommendCourse?")
                .addHeads(headParams).addParams(params).build();

        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    JSONArray listData = data.optJSONArray("List");
                    // The array is turned back into text because JsonUitl.stringToList works from
                    // a string.
                    List<CourseInfo> courseInfos = JsonUitl.stringToList(listData.toString(),CourseInfo.class);
                    callback.getRecommendCourseSuccess(courseInfos);
                }else {
                    // A missing Message reaches the callback as an empty string, since optString
                    // falls back to "".
                    callback.getRecommendCourseFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getRecommendCourseError(info.getRetDetail());
            }
        });
    }
}
