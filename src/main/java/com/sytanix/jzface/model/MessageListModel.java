/*
 * Requests one page of messages, narrowed and sorted by optional criteria, and returns them as
 * MessageListBean objects. The criteria go into a JSON body sent with the stored sign under the
 * ASPXAUTH header; on Type 1 the reply's Data.List array is parsed, other Types go to the failure
 * callback with the server message, and failed requests go to the error callback.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.MessageListBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.MessageListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListModel implements MessageListContract.Model {
    @Override
    public void getMessageList(String mainId, String classCode, boolean isMy, String finishStatus, String page, String rows, String sort, String order, final MessageListCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(mainId)) {
                jsonObject.put("MainId", mainId);
            }
            if (!TextUtils.isEmpty(classCode)) {
                jsonObject.put("ClassCode", classCode);
            }
            if (!TextUtils.isEmpty(finishStatus)) {
                jsonObject.put("FinishStatus", finishStatus);
            }
            if (!TextUtils.isEmpty(sort)) {
                jsonObject.put("Sort", sort);
            }
            if (!TextUtils.isEmpty(order)) {
                jsonObject.put("Order", order);
            }

            // Ismy is stored as a JSON boolean while Page and Rows stay JSON strings, e.g. "1"
            // rather than 1, because those parameters are Strings.
            jsonObject.put("Ismy", isMy);
            jsonObject.put("Page", page);
            jsonObject.put("Rows", rows);

        } catch (JSONException e) {
            // A build failure only prints the trace; the request still goes out with the keys put
            // so far.
            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/MessageList?")
                                .addHeads(heads)
                                .addParamJson(jsonObject.toString())
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {

                                // This local shadows the request body of the same name; from here
                                // on it is the parsed reply.
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {


                                    JSONObject obj = jsonObject.optJSONObject("Data");
                                    // The list sits under Data.List here, not under Data.ListData
                                    // as in the location requests.
                                    JSONArray array = obj.optJSONArray("List");

                                    List<MessageListBean> list = JsonUitl.stringToList(array.toString(), MessageListBean.class);

                                    callback.getMessageListSuccess(list);
                                } else {
                                    String message = jsonObject.optString("Message");
                                    callback.getMessageListFailure(type, message);
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.getMessageListError(error);
                            }
                        });
    }
}
