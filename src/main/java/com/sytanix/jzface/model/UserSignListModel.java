/*
 * Fetches a page of sign-in records, optionally narrowed by user name, and returns them as
 * UserSignListBean items. Unlike the course list, every parameter here is optional: Page, Rows and
 * UserName are each sent only when non-empty, so a call with all three empty posts no form fields
 * at all. The ASPXAUTH header is the User singleton's sign. A Type 1 reply is read from Data.List.
 * Any other Type goes to getSignUserListFailure with the Message, and transport failures go to
 * getSignUserListError.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserSignListBean;
import com.sytanix.jzface.contract.UserSignListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserSignListModel implements UserSignListContract.Model {

    @Override
    public void getSignUserList(String p, String rows, String userName, final GetSignUserListCallback callback) {
        Map<String,String> params = new HashMap<>();
        if(!TextUtils.isEmpty(p)){
            params.put("Page",p);
        }
        if(!TextUtils.isEmpty(rows)){
            params.put("Rows",rows);
        }
        if(!TextUtils.isEmpty(userName)){
            params.put("UserName",userName);
        }

        Map<String,String> heads = new HashMap<>();
        // Concatenating with an empty string makes the header value a string whatever type the
        // sign has, and a null sign becomes the text null.
        heads.put("ASPXAUTH",""+ User.getInstance().getSign());

        OkHttpUtil.Builder().build(this).
                doPostAsync(HttpInfo.Builder().
                                setUrl("https://api.host.example/api/mobile/GetSignUserList").addHeads(heads).addParams(params).build(),
                        new Callback() {

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                int type = jsonObject.optInt("Type");
                                if(type == 1){
                                    JSONObject dataJO = jsonObject.optJSONObject("Data");
                                    // Data wraps the records in a List array, the same reply shape
                                    // as the course list.
                                    JSONArray listjo = dataJO.optJSONArray("List");
                                    List<UserSignListBean> userSignListBeans = JsonUitl.stringToList(listjo.toString(),UserSignListBean.class);
                                    callback.getSignUserListSuccess(userSignListBeans);
                                }else {
                                    callback.getSignUserListFailure(type,jsonObject.optString("Message"));
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                callback.getSignUserListError(info.getRetDetail());
                            }
                        });
    }
}
