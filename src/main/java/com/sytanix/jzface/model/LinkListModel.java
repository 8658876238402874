/*
 * Fetches a page of links for the current session. getLink sends Page and Rows with the ASPXAUTH
 * header from the User singleton. The Callback maps the Data array in a Type 1 reply to Link
 * objects and calls getListSuccess. For other Type values it calls getListFailure with the type
 * and Message, and it calls getListError with the response text when the request fails.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.Link;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.LinkListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkListModel implements LinkListContract.Model {
    @Override
    public void getLink(String page, String rows, final LinkListCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> params = new HashMap<>();
        params.put("Page", page);
        params.put("Rows", rows);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.training.example/api/mobile/getlink?").addHeads(heads)
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                int type = json.optInt("Type");
                if (type == 1) {
                    // Data is read directly as an array. getJSONArray throws a JSONException when
                    // it is missing or of another type, which leaves onSuccess without calling any
                    // callback method here.
                    JSONArray jsonarr = json.getJSONArray("Data");
                    List<Link> list = JsonUitl.stringToList(jsonarr.toString(), Link.class);
                    callback.getListSuccess(list);
                } else {
                    String message = json.optString("Message");
                    callback.getListFailure(type, message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String err = info.getRetDetail();
                callback.getListError(err);
            }
        });
    }
}
