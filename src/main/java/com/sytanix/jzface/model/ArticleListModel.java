/*
 * Requests one page of articles, filtered by an optional category id, category code and keyword,
 * as an asynchronous POST carrying the user's sign in the ASPXAUTH header. A reply with Type 1
 * yields its Data.List as ArticleInfo objects for getArticleListSuccess; other Types go to
 * getArticleListFailure with the server Message, and a failed request goes to getArticleListError
 * with the response detail.
 */
package com.sytanix.jzface.model;

import android.text.TextUtils;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.ArticleInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.contract.ArticleListContract;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleListModel implements ArticleListContract.Model{
    @Override
    public void getArticleList(String categoryId, String categoryCode, String keyword, String page, String rows, final ArticleListCallback callback) {
        Map<String,String> heads = new HashMap<>();
        heads.put("ASPXAUTH", User.getInstance().getSign()+"");
        Map<String,String> params = new HashMap<>();
        // Empty or null filters are left out of the form entirely rather than sent as empty
        // values; page and rows are always added.
        if (!TextUtils.isEmpty(categoryId)){
            params.put("CategoryId",categoryId);
        }
        if (!TextUtils.isEmpty(categoryCode)){
            params.put("CategoryCode",categoryCode);
        }
        if (!TextUtils.isEmpty(keyword)){
            params.put("Keyword",keyword);
        }
        params.put("page",page);
        params.put("Rows",rows);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.edu-portal.example/api/mobile/GetArticleInfoList?")
                .addHeads(heads)
                .addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject object = new JSONObject(info.getRetDetail());
                // A missing Type reads as 0 and is reported through the failure callback.
                int type = object.optInt("Type");
                if (type==1){
                    object = object.optJSONObject("Data");
                    JSONArray array = object.optJSONArray("List");
                    List<ArticleInfo> articleInfos = JsonUitl.stringToList(array.toString(), ArticleInfo.class);
                    callback.getArticleListSuccess(articleInfos);
                }else {
                    callback.getArticleListFailure(type,object.optString("Message"));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                callback.getArticleListError(info.getRetDetail());
            }
        });
    }
}
