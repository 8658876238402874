/*
 * Fetches one page of course records and reports the result through one of three callback methods.
 * getCourseList builds an auth header from the User singleton's sign and a parameter map, then
 * posts asynchronously, and the anonymous Callback parses the reply. Type 1 yields a CourseInfo
 * list, any other Type goes out with its Message, and a transport failure goes out as the raw
 * response text.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.CourseInfoListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseInfoListModel implements CourseInfoListContract.Model {

    @Override
    public void getCourseList(String teacherName, String channelId, String channelCode, String keyword,
                              String page, String rows, String order, String sort, final CourseInfoListCallback callback) {
        Map<String, String> heads = new HashMap<>();
        // Concatenating with an empty string turns the sign into a String; by Java string
        // conversion a null sign becomes the text "null".
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> params = new HashMap<>();
        // Filters are sent only when non-empty; TextUtils.isEmpty is true for both null and "", so
        // a keyword of "" adds no Keyword key.
        if (!TextUtils.isEmpty(teacherName)) {
            params.put("TeacherName", teacherName);
        }
        if (!TextUtils.isEmpty(channelId)) {
            params.put("ChannelId", channelId);
        }
        if (!TextUtils.isEmpty(channelCode)) {
            params.put("ChannelCode", channelCode);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.put("Keyword", keyword);
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("Sort", sort);
        }
        if (!TextUtils.isEmpty(order)) {
            params.put("Order", order);
        }
        // Page and Rows are put unconditionally, unlike the optional filters above.
        params.put("Page", page);
        params.put("Rows", rows);

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().addHeads(heads).setUrl("https://www.training.example/api/mobile/GetCourseInfoList?")
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                // optInt gives 0 when Type is absent or not a number, so such a reply takes the
                // failure branch with type 0.
                int type = json.optInt("Type");
                if (type == 1) {
                    JSONObject data = json.optJSONObject("Data");
                    // JsonUitl.stringToList takes JSON text, so the Data.List array is written
                    // back to a string before each element is mapped to a CourseInfo.
                    JSONArray jsonarr = data.optJSONArray("List");
                    List<CourseInfo> list = JsonUitl.stringToList(jsonarr.toString(), CourseInfo.class);
                    callback.getCourseListSuccess(list);
                } else {
                    String message = json.optString("Message");
                    callback.getCourseListFailure(type, message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String err = info.getRetDetail();
                callback.getCourseListError(err);
            }
        });
    }
}
