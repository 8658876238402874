/*
 * Loads the signed-in user's monthly credit list as LearnRecordBean items. The request carries no
 * parameters, only the ASPXAUTH header taken from the User singleton's sign. A reply with Type 1
 * is unpacked and passed to getUserMonthCreditListSuccess. Other Type values go to
 * getUserMonthCreditListFailure with the server Message, and a transport failure goes to
 * getUserMonthCreditListError with the raw response detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.LearnRecordBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.UserMonthCreditListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMonthCreditListModel implements UserMonthCreditListContract.Model {
    @Override
    public void getUserMonthCreditList(final UserMonthCreditListCallback callback) {
        Map<String,String> heads = new HashMap<>();
        heads.put("ASPXAUTH",""+ User.getInstance().getSign());
        OkHttpUtil.Builder().build(this).
                doPostAsync(HttpInfo.Builder().
                                setUrl("https://api.host.example/api/mobile/GetUserMonthCreditList?").addHeads(heads).build(),
                        new Callback() {

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                // optInt returns 0 when Type is absent or not numeric, so such a
                                // reply is reported as a failure with type 0.
                                int type = jsonObject.optInt("Type");
                                if(type == 1){
                                    // Unlike the paged course and sign lists, this reply puts the
                                    // array directly under Data with no List wrapper. No page or
                                    // row count is sent for it.
                                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                                    List<LearnRecordBean> learnRecordBeans = JsonUitl.stringToList(jsonArray.toString(),LearnRecordBean.class);
                                    callback.getUserMonthCreditListSuccess(learnRecordBeans);
                                }else {
                                    callback.getUserMonthCreditListFailure(type,jsonObject.optString("Message"));
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                callback.getUserMonthCreditListError(info.getRetDetail());
                            }
                        });
    }
}
