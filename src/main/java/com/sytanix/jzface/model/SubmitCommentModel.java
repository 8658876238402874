/*
 * Posts a new comment to the portal's AddDiscuss endpoint and reports the result to a
 * SubmitCommentCallback. The content goes as a form field together with fixed parent and main ids,
 * and the user's sign goes in the ASPXAUTH header.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.SubmitCommentContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitCommentModel implements SubmitCommentContract.Model {
    @Override
    public void submitComment(String content, final SubmitCommentCallback callback) {

        Map<String, String> params = new HashMap<>();
        params.put("Content", content);
        // ParentId and mainId are both fixed at "0" for every comment, and the two keys differ in
        // case exactly as written.
        params.put("ParentId", "0");
        params.put("mainId", "0");
        Map<String, String> hedParams = new HashMap<>();
        hedParams.put("ASPXAUTH", User.getInstance().getSign() + "");


        HttpInfo info = HttpInfo.Builder().addParams(params).addHeads(hedParams).setUrl("https://www.portal.example/api/mobile/AddDiscuss?").build();

        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.submitCommentError(info.getRetDetail());
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                if(type == 1){
                    // On success the server's Message is handed to the callback, so the caller
                    // gets the server's text rather than parsed data.
                    callback.submitCommentSuccess(jsonObject.optString("Message"));
                }else {
                    callback.submitCommentFailure(type,jsonObject.optString("Message"));
                }
            }
        });
    }
}
