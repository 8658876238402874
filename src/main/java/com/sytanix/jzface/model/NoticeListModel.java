/*
 * Fetches one page of notices as Notice objects. The page number and row count go out as form
 * parameters with the stored sign in the ASPXAUTH header; on Type 1 the reply's Data.List array is
 * parsed, other Types reach getNoticeListFailure with the server message, and a failed request
 * reaches getNoticeListError with its detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.Notice;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.NoticeListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListModel implements NoticeListContract.Model {

    @Override
    public void getNoticeList(String page, String rows, final NoticeListCallback callback) {

        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");

        Map<String, String> params = new HashMap<>();

        // Keys are sent exactly as written, so "page" goes out in lower case beside "Rows";
        // renaming either changes what the server receives.
        params.put("page",page);
        params.put("Rows",rows);


        OkHttpUtil.Builder().build(this)
                .doPostAsync(HttpInfo.Builder().setUrl("https://www.api-host.example/api/mobile/GetNoticeInfoList?")
                                .addHeads(heads)
                                .addParams(params)
                                .build()
                        , new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {

                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if (type == 1) {

                                    JSONObject obj = jsonObject.optJSONObject("Data");
                                    // optJSONArray returns null when List is absent or is not an
                                    // array.
                                    JSONArray array = obj.optJSONArray("List");

                                    List<Notice> list = JsonUitl.stringToList(array.toString(), Notice.class);

                                    callback.getNoticeListSuccess(list);
                                } else {
                                    String message = jsonObject.optString("Message");
                                    callback.getNoticeListFailure(type, message);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                String error = info.getRetDetail();//请求失败信息
                                callback.getNoticeListError(error);
                            }
                        });

    }
}
