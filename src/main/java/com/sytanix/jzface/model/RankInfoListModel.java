/*
 * Fetches a ranking list from the portal's GetRankInfoList endpoint and reports the outcome
 * through a RankInfoListCallback. The caller's rank type and total count go as form parameters,
 * with the user's sign in the ASPXAUTH header. The reply's Type field picks between the success
 * path, which maps Data.List into RankInfo objects, and the failure path. Transport failures go to
 * the error callback.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.RankInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.RankInfoListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 后台代码
 * @Package: com.sytanix.jzface.model
 */
public class RankInfoListModel implements RankInfoListContract.Model {
    @Override
    public void getRankInfoList(String rankType, String totalCount, final RankInfoListCallback callback) {

        Map<String, String> headParams = new HashMap<>();
        // Appending an empty string turns the sign into a String, giving the text "null" when
        // getSign returns null.
        headParams.put("ASPXAUTH", User.getInstance().getSign()+"");
        Map<String, String> params = new HashMap<>();
        params.put("RankType", rankType);
        params.put("TotalCount", totalCount);

        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.portal.example/api/mobile/GetRankInfoList?").addHeads(headParams).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                // optInt yields 0 when Type is absent or not numeric, so such replies take the
                // failure branch.
                int type = jsonObject.optInt("Type");
                if (type == 1) {//请求成功
                    JSONArray array = jsonObject.optJSONObject("Data").optJSONArray("List");
                    List<RankInfo> list = JsonUitl.stringToList(array.toString(), RankInfo.class);
                    callback.getRankInfoListSuccess(list);
                } else {
                    callback.getRankInfoListFailure(type, jsonObject.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getRankInfoListError(info.getRetDetail());
            }
        });
    }
}
