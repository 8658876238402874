/*
 * Groups the interfaces for paging through ArticleInfo items of a site channel filtered by
 * keywords. Paging values travel as strings on both the presenter and model calls, and the model's
 * ArticleListCallback mirrors the view's success, failure and error methods one for one.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.ArticleInfo;

import java.util.List;

public interface ArticleListContract {
    interface View {
        void getArticleListSuccess(List<ArticleInfo> articleList);

        void getArticleListFailure(int type, String msg);

        void getArticleListError(String msg);

    }

    interface Model {
        void getArticleList(String siteID, String channelId, String pageSize,
                String pageIndex, String keywords, ArticleListCallback articleListCallback);

        interface ArticleListCallback {
            void getArticleListSuccess(List<ArticleInfo> articleList);

            void getArticleListFailure(int type, String msg);

            void getArticleListError(String msg);

        }
    }

    interface Presenter {
        void getArticleList(String siteID, String channelId, String pageSize,
                String pageIndex, String key);

    }
}
