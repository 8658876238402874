/*
 * Fetches one page of the message center, optionally narrowed by a keyword, and returns it as
 * MessageContentBean objects. Keyword, Page and Rows go out as form parameters with the stored
 * sign in the ASPXAUTH header; on Type 1 the reply's Data.List array is parsed, other Types reach
 * getMessageFailure with the server message, and failed requests reach getMessageError.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.MessageContentBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.MessageContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageModel  implements MessageContract.Model {
    @Override
    public void getMessageCenter(String keyword, String page, String rows, final MessageCallback callback) {

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> params = new HashMap<>();

        // Keyword is added without an emptiness check, unlike the optional filters in the
        // JSON-body requests.
        params.put("Keyword",keyword);
        params.put("Page",page);
        params.put("Rows",rows);

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/GetMessageCenter?")
                                .addHeads(heads)
                                .addParams(params)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {

                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                // A missing Type reads as 0 and therefore counts as a failure.
                                if (type == 1) {

                                    JSONObject obj = jsonObject.optJSONObject("Data");
                                    JSONArray array = obj.optJSONArray("List");


                                    // The array is serialized back to text because JsonUitl
                                    // converts from a String into MessageContentBean objects.
                                    List<MessageContentBean> list = JsonUitl.stringToList(array.toString(), MessageContentBean.class);

                                    callback.getMessageSuccess(list);
                                } else {
                                    String message = jsonObject.optString("Message");
                                    callback.getMessageFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.getMessageError(error);
                            }
                        });

    }
}
