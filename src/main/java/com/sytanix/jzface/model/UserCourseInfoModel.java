/*
 * Fetches one page of the signed-in user's course records and hands them back as CourseInfo
 * objects. Page and Rows are always sent. Keyword, Finish and Month are added only when non-empty,
 * so a blank filter is left out of the request instead of being sent as an empty value. The
 * ASPXAUTH header carries the User singleton's sign. On a reply with Type 1 the list is read from
 * Data.List. Other Type values go to getUserCourseFailure with the server Message, and transport
 * failures go to getUserCourseError with the raw detail.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.UserCourseInfoContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCourseInfoModel implements UserCourseInfoContract.Model {

    @Override
    public void getUserCourse(String p, String rows, String keyword, String finish, String month, final UserCourseCallback callback) {
        Map<String,String> heads = new HashMap<>();
        heads.put("ASPXAUTH",""+ User.getInstance().getSign());
        Map<String,String> params = new HashMap<>();
        params.put("Page",p);
        params.put("Rows",rows);

        // TextUtils.isEmpty is true for both null and the empty string, so keyword null, finish
        // "1" and month "" sends only Page, Rows and Finish.
        if(!TextUtils.isEmpty(keyword)){
            params.put("Keyword",keyword);
        }
        if(!TextUtils.isEmpty(finish)){
            params.put("Finish",finish);
        }
        if(!TextUtils.isEmpty(month)){
            params.put("Month",month);
        }

        OkHttpUtil.Builder().build(this).
                doPostAsync(HttpInfo.Builder()
                                .setUrl("https://api.host.example/api/mobile/GetUserCourseInfoList?")
                                .addHeads(heads)
                                .addParams(params)
                                .build(),
                        new Callback() {

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if(type == 1){
                                    JSONArray jsonArray = jsonObject.optJSONObject("Data").optJSONArray("List");
                                    // The array is turned back into a string so JsonUitl can map
                                    // each element onto a CourseInfo.
                                    List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(),CourseInfo.class);
                                    callback.getUserCourseSuccess(courseInfos);
                                }else {
                                    callback.getUserCourseFailure(type,jsonObject.optString("Message"));
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                callback.getUserCourseError(info.getRetDetail());
                            }
                        });
    }
}
