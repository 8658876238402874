/*
 * Loads the degree groups for the signed-in session. getDegreeList posts with only the ASPXAUTH
 * header, taken from the User singleton's sign, and no body parameters. The Callback turns a Type
 * 1 reply into GetDegreeBean objects, passes any other Type with its Message to the failure
 * callback, and sends the response text of a failed request to the error callback.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.GetDegreeBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.DegreeListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DegreeListModel implements DegreeListContract.Model {
    @Override
    public void getDegreeList(final DegreeListCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.training.example/api/mobile/GetDegreeList?")
                .addHeads(heads).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                // A missing or non-numeric Type reads as 0 through optInt and is reported as a
                // failure.
                int type = json.optInt("Type");
                if (type == 1) {
                    JSONObject data = json.optJSONObject("Data");
                    // Items are read from Data.GroupInfoList, the same key and bean type that
                    // GradeListModel and GroupListModel use.
                    JSONArray jsonarr = data.optJSONArray("GroupInfoList");
                    List<GetDegreeBean> list = JsonUitl.stringToList(jsonarr.toString(), GetDegreeBean.class);
                    callback.getDegreeListSuccess(list);
                } else {
                    String message = json.optString("Message");
                    callback.getDegreeListFailure(type, message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String err = info.getRetDetail();
                callback.getDegreeListError(err);
            }
        });
    }
}
