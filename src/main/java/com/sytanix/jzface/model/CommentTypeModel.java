/*
 * Loads the list of comment types with an asynchronous POST that carries only the user's sign in
 * the ASPXAUTH header and no form parameters. A reply with Type 1 has its Data.List converted into
 * CommentTypeBean objects for getCommentTypeSuccess; other Types, including a missing one read as
 * 0, go to getCommentTypeFailure with the server Message, and a request failure goes to
 * getCommentTypeError with the response detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CommentTypeBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.CommentTypeContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentTypeModel implements CommentTypeContract.Model {
    @Override
    public void getCommentType(final CommentTypeCallback callback) {
        Map<String,String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign()+"");
        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.edu-portal.example/api/mobile/CommentType?")
                        .addHeads(heads)
                .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        JSONObject object = new JSONObject(info.getRetDetail());
                        int type = object.optInt("Type");
                        if (type==1){
                            // A missing Data makes optJSONArray run on null and throw, and a
                            // missing List makes array.toString() throw, so in either case no
                            // callback is reached.
                            JSONArray array = object.optJSONObject("Data").optJSONArray("List");
                            List<CommentTypeBean> courses = JsonUitl.stringToList(array.toString(), CommentTypeBean.class);
                            callback.getCommentTypeSuccess(courses);
                        }else {
                            callback.getCommentTypeFailure(type,object.optString("Message"));
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        callback.getCommentTypeError(info.getRetDetail());
                    }
                });
    }
}
