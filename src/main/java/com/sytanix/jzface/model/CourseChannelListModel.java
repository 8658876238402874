/*
 * Fetches course channels with an asynchronous POST signed through the ASPXAUTH header. Data
 * itself is read as the array, not as an object holding List; with Type 1 it is converted into
 * CourseChannelBean objects for getChannelSuccess, otherwise getChannelFailure gets the Type and
 * Message, and a failed request reaches getChannelError.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CourseChannelBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.CourseChannelListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseChannelListModel implements CourseChannelListContract.Model {
    @Override
    public void getChannelCourseList(final CourseChannelListCallback callback) {
        Map<String,String> heads = new HashMap<>();
        heads.put("ASPXAUTH",User.getInstance().getSign()+"");
        Map<String,String> params = new HashMap<>();
        // Only the first page is requested; the method takes no page argument.
        params.put("Page","1");
        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.edu-portal.example/api/mobile/GetChannelCourseList?")
                        .addHeads(heads)
                        .addParams(params)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject object = new JSONObject(info.getRetDetail());
                int refType = object.optInt("Type");
                if (refType==1){
                    // optJSONArray returns null when Data is absent or not an array, and the
                    // following toString() call then throws.
                    JSONArray array = object.optJSONArray("Data");
                    List<CourseChannelBean> courseChannelBeans = JsonUitl.stringToList(array.toString(), CourseChannelBean.class);
                    callback.getChannelSuccess(courseChannelBeans);
                }else {
                    callback.getChannelFailure(refType,object.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getChannelError(info.getRetDetail());
            }
        });
    }
}
