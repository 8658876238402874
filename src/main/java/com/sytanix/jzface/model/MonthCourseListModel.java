/*
 * Loads three course lists in one request: work courses, this month's and next month's, each as
 * CourseInfo objects. The request carries no parameters, only the stored sign in the ASPXAUTH
 * header. On Type 1 the three arrays are read from Data and delivered together in a single success
 * call; otherwise the server's Type and Message go to the failure callback, and a failed request
 * sends its detail to the error callback.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.MonthCourseListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MonthCourseListModel implements MonthCourseListContract.Model {
    @Override
    public void getHomeCourse(final MonthCourseListCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/GetMonthCourseList?")
                                .addHeads(heads)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {

                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {

                                    // Data is looked up again for each array, but all three
                                    // lookups read the same parsed reply, so the lists always come
                                    // from one response.
                                    JSONArray workCourseArray = jsonObject.optJSONObject("Data").optJSONArray("WorkCourse");
                                    JSONArray thisMonthArray = jsonObject.optJSONObject("Data").optJSONArray("ThisMonth");
                                    JSONArray nextMonthArray = jsonObject.optJSONObject("Data").optJSONArray("NextMonth");

                                    List<CourseInfo> workCourseList = JsonUitl.stringToList(workCourseArray.toString(), CourseInfo.class);
                                    List<CourseInfo> thisMonthList = JsonUitl.stringToList(thisMonthArray.toString(), CourseInfo.class);
                                    List<CourseInfo> nextMonthList = JsonUitl.stringToList(nextMonthArray.toString(), CourseInfo.class);

                                    // The lists are passed as work courses, this month, next
                                    // month; all three have the same type, so the compiler would
                                    // not catch a swapped order here.
                                    callback.getHomeCourseSuccess(workCourseList,thisMonthList,nextMonthList);
                                } else {
                                    String message = jsonObject.optString("Message");
                                    callback.getHomeCourseFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.getHomeCourseError(error);
                            }
                        });
    }
}
