/*
 * Fetches the article channel list and hands it to an InformationCallBack.
 * getInformationChannelList posts fixed parent parameters with the ASPXAUTH header taken from the
 * User singleton. It then parses the reply's Data.List into InformaticaChannelBean objects. A
 * reply whose Type is "401" opens the logout dialog through the stored Context instead.
 */
package com.sytanix.jzface.present;

import android.content.Context;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.ChnnelCallBack;
import com.sytanix.jzface.bean.InformaticaChannelBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.DialogShowUtils;
import com.sytanix.jzface.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationPresenter {

    private ChnnelCallBack.InformationCallBack callBack;
    private Context context;
    private String userid;
    private String password;

    public InformationPresenter(ChnnelCallBack.InformationCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    public void getInformationChannelList() {
        String url = "https://www.learning.example/api/mobile/GetArticleChannelInfoList?";
        Map<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", "0");
        params.put("ParentCode", "");
        // Appending "" turns the sign into a String, so a null sign is sent as the text null.
        heads.put("ASPXAUTH", User.getInstance().getSign() + "");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(heads).addParams(params).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                // A failure is only logged, and the callback receives nothing.
                LogUtils.e("getInformationChannelList", result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(context);
                } else {
                    String Type = jsonObject.optString("Type");
                    if ("401".equals(Type)) {

                    } else {
                        // There is no check for a missing Data object. If Data or its List array
                        // is absent, getJSONObject or getJSONArray throws JSONException out of
                        // onSuccess.
                        JSONArray Datajsonarray = jsonObject.getJSONObject("Data").getJSONArray("List");
                        List<InformaticaChannelBean> tcMassTypeBeanList = JsonUitl.stringToList(Datajsonarray.toString(), InformaticaChannelBean.class);
                        callBack.responseInformationChannelList(tcMassTypeBeanList);
                    }
                    // Every reply that is not 401 is logged in full after the callback runs.
                    LogUtils.e("getInformationChannelList", result);
                }
            }
        });
    }
}
