/*
 * Reads and adds course comments, both through asynchronous POSTs carrying the user's sign in the
 * ASPXAUTH header. getCourseCommentList sends course id, keyword, page and row count, and on Type
 * 1 passes Data.TotalCount as a string together with Data.List turned into CourseCommentBean
 * objects. addCourseComment posts content and a numeric score and only signals success or failure.
 * In both, a Type other than 1 goes to the failure callback with the server Message, and a failed
 * request goes to the error callback with the response detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CourseCommentBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.CourseCommentListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseCommentListModel implements CourseCommentListContract.Model{
    @Override
    public void getCourseCommentList(String courseId, String keyword, String page, String rows, final CourseCommentListCallback callback) {
        Map<String,String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign()+"");
        Map<String,String> params = new HashMap<>();
        // All four parameters are added as given; none is skipped when empty.
        params.put("courseId",courseId);
        params.put("Keyword",keyword);
        params.put("Page",page);
        params.put("Rows",rows);
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.edu-portal.example/api/mobile/getCourseCommentList?")
                .addHeads(heads)
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject object = new JSONObject(info.getRetDetail());
                // A missing Type reads as 0 and is reported through the failure callback.
                int type = object.optInt("Type");
                if (type==1){
                    // optString yields an empty string when TotalCount is absent; the count is
                    // handed on as text, not parsed.
                    String totalCount = object.optJSONObject("Data").optString("TotalCount");
                    JSONArray array = object.optJSONObject("Data").optJSONArray("List");
                    List<CourseCommentBean> typeBeans = JsonUitl.stringToList(array.toString(), CourseCommentBean.class);
                    callback.getCourseCommentListSuccess(totalCount,typeBeans);
                }else {
                    callback.getCourseCommentListFailure(type,object.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getCourseCommentListError(info.getRetDetail());
            }
        });
    }

    @Override
    public void addCourseComment(String courseId, String content, int score, final CourseCommentAddCallback callback) {
        Map<String,String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign()+"");
        Map<String,String> params = new HashMap<>();
        params.put("CourseId",courseId);
        params.put("Content",content);
        // The int score is sent as its decimal text, e.g. 5 becomes "5".
        params.put("Score",score+"");
        OkHttpUtil.getDefault(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.edu-portal.example/api/mobile/AddCourseComment?")
                .addHeads(heads)
                .addParams(params)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                JSONObject object = new JSONObject(info.getRetDetail());
                int type = object.optInt("Type");
                // Only the Type is checked; any Message on a successful reply is ignored.
                if (type==1){
                    callback.onAddCourseCommentSuccess();
                }else {
                    callback.onAddCourseCommentFailure(type,object.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.onAddCourseCommentError(info.getRetDetail());
            }
        });
    }
}
