/*
 * Sends the signed-in user's edited profile to the server's UpdateUserInfo endpoint and reports
 * the result through one of three callback methods. The account comes from the User singleton
 * rather than from the arguments, and the same singleton's sign is sent as the ASPXAUTH header. A
 * reply with Type 1 calls onUpdateUserInfoSuccess. Any other Type calls onUpdateUserInfoFailure
 * with that Type and the reply's Message. A transport failure calls onUpdateUserInfoError with the
 * raw response detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.UpdateUserInfoContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateUserInfoModel implements UpdateUserInfoContract.Model {
    @Override
    public void updateUserInfo(String trueName, String deptment, String idcard, String email, String grade, String speciality, String sex, String national, String diploma, String politicsStatus, String birthday, String phone, final UpdateUserInfoCallback callback) {
        Map<String,String> heads = new HashMap<>();
        heads.put("ASPXAUTH",""+ User.getInstance().getSign());
        Map<String,String> params = new HashMap<>();
        params.put("Account",User.getInstance().getUserAccount());
        params.put("Name",trueName);
        params.put("GroupId",deptment);
        params.put("IdCard",idcard);
        params.put("Email",email);
        params.put("Grade",grade);
        params.put("Business",speciality);
        params.put("Sex",sex);
        params.put("Nation",national);
        params.put("Degree",diploma);
        params.put("Party",politicsStatus);
        params.put("Birthday",birthday);
        params.put("Tel",phone);


        OkHttpUtil.Builder().build(this).
                doPostAsync(HttpInfo.Builder().
                                setUrl("https://api.host.example/api/mobile/UpdateUserInfo?").
                                addHeads(heads).addParams(params).build(),
                        new Callback() {

                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                // optInt gives 0 when Type is missing or not a number, so such a
                                // reply takes the failure branch with type 0.
                                int type = jsonObject.optInt("Type");
                                if(type == 1){
                                    callback.onUpdateUserInfoSuccess();
                                }else {
                                    callback.onUpdateUserInfoFailure(type,jsonObject.optString("Message"));
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                callback.onUpdateUserInfoError(info.getRetDetail());
                            }
                        });
    }
}
