/*
 * Fetches the skill list of the signed-in user. getUserSkill posts with just the ASPXAUTH header
 * from the User singleton. The Callback maps a Type 1 reply to UserSkill objects, passes other
 * Type values with their Message to the failure callback, and passes the response text of a failed
 * request to the error callback.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.bean.UserSkill;
import com.sytanix.jzface.contract.GetUserSkillContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetUserSkillModel implements GetUserSkillContract.Model {
    @Override
    public void getUserSkill(final UserSkillCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().addHeads(heads)
                .setUrl("https://www.training.example/api/mobile/GetUserSkill?").build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                int type = json.optInt("Type");
                if (type == 1) {
                    // Here Data is the array itself, not an object wrapping a List or
                    // GroupInfoList key as in the other list models, so the lookup is one level
                    // shallower.
                    JSONArray jsonarr = json.optJSONArray("Data");
                    List<UserSkill> list = JsonUitl.stringToList(jsonarr.toString(), UserSkill.class);
                    callback.getUserSkillSuccess(list);
                } else {
                    String message = json.optString("Message");
                    callback.getUserSkillFailure(type, message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String err = info.getRetDetail();
                callback.getUserSkillError(err);
            }
        });
    }
}
