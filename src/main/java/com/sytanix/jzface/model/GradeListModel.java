/*
 * Loads the grade groups for the current session. getGradeList posts with only the ASPXAUTH header
 * from the User singleton. The Callback turns Data.GroupInfoList in a Type 1 reply into
 * GetDegreeBean objects, the same key and bean that DegreeListModel uses. It sends other Type
 * values with their Message to the failure callback and the response text of a failed request to
 * the error callback.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.GetDegreeBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.GradeListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GradeListModel implements GradeListContract.Model {
    @Override
    public void getGradeList(final GradeListCallback callback) {
        Map<String, String> heads = new HashMap<>();
        heads.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.training.example/api/mobile/GetGradeList?").addHeads(heads).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject json = new JSONObject(info.getRetDetail());
                // Type defaults to 0 through optInt when absent, so such a reply counts as a
                // failure.
                int type = json.optInt("Type");
                if (type == 1) {
                    JSONObject data = json.optJSONObject("Data");
                    JSONArray jsonarr = data.optJSONArray("GroupInfoList");
                    // The array is written back to a string because JsonUitl.stringToList maps
                    // from JSON text.
                    List<GetDegreeBean> list = JsonUitl.stringToList(jsonarr.toString(), GetDegreeBean.class);
                    callback.getGradeListSuccess(list);
                } else {
                    String message = json.optString("Message");
                    callback.getGradeListFailure(type, message);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String err = info.getRetDetail();
                callback.getGradeListError(err);
            }
        });
    }
}
