/*
 * Fetches the article channels under a parent id and code with an authenticated asynchronous POST
 * and reports the outcome through one of three callbacks. A reply whose Type is 1 has its
 * Data.List array converted into InformaticaChannelBean objects; any other Type goes to the
 * failure callback with the server's Message, and a failed request goes to the error callback with
 * the response detail.
 */
package com.sytanix.jzface.model;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.InformaticaChannelBean;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ArticleChannelContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleChannelModel implements ArticleChannelContract.Model{

    @Override
    public void getArticleChannel(String parentId, String parentCode, final ArticleChannelCallback callback) {
        Map<String,String> heads = new HashMap<>();
        // Appending "" turns the sign into a String; if the sign is null it is sent as the text
        // null.
        heads.put("ASPXAUTH",User.getInstance().getSign()+"");
        Map<String,String> params = new HashMap<>();
        params.put("ParentId",parentId);
        params.put("ParentCode",parentCode);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.edu-portal.example/api/mobile/GetArticleChannelInfoList?")
                .addHeads(heads)
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                JSONObject object = new JSONObject(info.getRetDetail());
                // optInt gives 0 when Type is missing or not a number, so such a reply takes the
                // failure branch with type 0.
                int type = object.optInt("Type");
                if (type==1){
                    // Data and List are read with opt calls, which return null when absent, so a
                    // Type 1 reply without them throws inside onSuccess instead of reaching a
                    // callback.
                    object = object.optJSONObject("Data");
                    JSONArray array = object.optJSONArray("List");
                    List<InformaticaChannelBean> channelBeans = JsonUitl.stringToList(array.toString(), InformaticaChannelBean.class);
                    callback.getArticleChannelSuccess(channelBeans);
                }else {
                    callback.getArticleChannelFailure(type,object.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getArticleChannelError(info.getRetDetail());
            }
        });
    }
}
