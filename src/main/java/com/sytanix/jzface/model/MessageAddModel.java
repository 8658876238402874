/*
 * Posts a new message with a title and content, sending the stored sign in the ASPXAUTH header,
 * and reports back through MessageAddCallback. A reply with Type 1 calls addMessageSuccess with no
 * data; any other Type, read as 0 when missing, calls addMessageFailure with the server's message;
 * a failed request calls addMessageError with the failure detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.MessageAddContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageAddModel implements MessageAddContract.Model {
    @Override
    public void addMessage(String title, String content, final MessageAddCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> params = new HashMap<>();
        params.put("Title",title);
        params.put("Content",content);

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/AddMessage?")
                                .addHeads(heads)
                                .addParams(params)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {

                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {
                                    // Nothing in the reply besides Type is used on success.
                                    callback.addMessageSuccess();
                                } else {
                                    String message = jsonObject.optString("Message");
                                    callback.addMessageFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.addMessageError(error);
                            }
                        });

    }
}
