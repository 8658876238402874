/*
 * Loads the articles under one column page by page. It hands the user id, token, page index, page
 * size and column id to its own ArticleListModel. Whichever of the three results comes back is
 * passed straight to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.ArticleInfo;
import com.sytanix.jzface.contract.ArticleListContract;
import com.sytanix.jzface.model.ArticleListModel;

import java.util.List;

/**
 * 项目名称：JZFace
 * 类描述：栏目下的文章列表
 */
public class ArticleListPresenter implements ArticleListContract.Presenter {

    /**
     * Must be non-null, since each callback below calls it without a check.
     */
    private ArticleListContract.View mView;
    private ArticleListContract.Model model;

    public ArticleListPresenter(ArticleListContract.View view) {
        this.mView = view;
        // Created here, so every presenter instance owns a separate model.
        model = new ArticleListModel();
    }

    @Override
    public void getArticleList(String userid, String token, String pindex, String psize, String colId) {
        // The paging values stay strings and are forwarded as given; any parsing or range rule
        // belongs to the model.
        model.getArticleList(userid, token, pindex, psize, colId, new ArticleListContract.Model.ArticleListCallback() {
            @Override
            public void getArticleListSuccess(List<ArticleInfo> list) {
                mView.getArticleListSuccess(list);
            }

            @Override
            public void getArticleListFailure(int code, String msg) {
                mView.getArticleListFailure(code, msg);
            }

            @Override
            public void getArticleListError(String error) {
                mView.getArticleListError(error);
            }
        });

    }
}
