/*
 * Fetches sign states for a given year and month and passes them to a GetMonthSignRuleCallback as
 * SingMonthStateInfo objects. Year and month are always sent as form fields, and the user id only
 * when non-empty; the user's sign goes in the ASPXAUTH header. The reply's Type decides between
 * the success, failure and error callbacks.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.SingMonthStateInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.SignMonthViewContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignMonthViewModel implements SignMonthViewContract.Model {
    @Override
    public void getMonthSignRule(String year, String month, String userId, final GetMonthSignRuleCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("Year", year);
        params.put("Month", month);
        // A null or empty userId leaves the UserId key out of the request instead of sending an
        // empty value.
        if (!TextUtils.isEmpty(userId)) {
            params.put("UserId", userId);
        }
        Map<String, String> hedParams = new HashMap<>();
        // hedParams holds only the ASPXAUTH header, kept separate from the form fields in params.
        hedParams.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.portal.example/api/mobile/GetMonthSignRule").addHeads(hedParams).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                int type = jsonObject.optInt("Type");
                if (type == 1) {
                    // For this endpoint Data is itself the array, not an object wrapping a List.
                    JSONArray data = jsonObject.optJSONArray("Data");
                    List<SingMonthStateInfo> monthStateInfos = JsonUitl.stringToList(data.toString(), SingMonthStateInfo.class);
                    callback.getMonthSignRuleSuccess(monthStateInfos);
                } else {
                    callback.getMonthSignRuleFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getMonthSignRuleError(info.getRetDetail());
            }
        });
    }
}
