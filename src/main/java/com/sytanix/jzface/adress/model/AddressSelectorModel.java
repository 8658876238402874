/*
 * Fetches one level of the group tree with an authenticated asynchronous POST and reports the
 * outcome to the caller's callback. An empty groupId leaves out the GroupId parameter, which the
 * selector uses for the top level; otherwise the id picks whose children come back. The JSON reply
 * is split three ways: Type 1 is parsed into a GroupBeanInfo, any other Type goes to
 * getAddressListFailure with the server's Message, and a transport failure goes to
 * getAddressListError.
 */
package com.sytanix.jzface.adress.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.adress.bean.GroupBeanInfo;
import com.sytanix.jzface.adress.contract.AddressSelectorContract;
import com.sytanix.jzface.bean.User;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddressSelectorModel implements AddressSelectorContract.Model {
    @Override
    public void getAddressList(String groupId, String userName, AddressCallback callback) {
        Map<String, String> head = new HashMap<>();
        // The signed-in user's sign goes in the ASPXAUTH header; concatenation turns it into a
        // String.
        head.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(groupId))
            params.put("GroupId", groupId);
        // The name filter is sent under the key GroupName.
        if (!TextUtils.isEmpty(userName))
            params.put("GroupName", userName);
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.app.example/api/mobile/GetAdminGroup")
                .addHeads(head)
                .addParams(params)
                .build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    GroupBeanInfo beanInfo = JsonUitl.stringToObject(jsonObject.optJSONObject("Data").toString(), GroupBeanInfo.class);
                    callback.getAddressListSuccess(beanInfo);
                } else {

                    callback.getAddressListFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {

                callback.getAddressListError(info.getRetDetail());
            }
        });
    }
}
