/*
 * Fetches the article column list. The constructor builds a fixed ArticleChannelModel, and
 * getArticleChannel passes the user id and password to it. The model's three outcomes are relayed
 * unchanged to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.InformaticaChannelBean;
import com.sytanix.jzface.contract.ArticleChannelContract;
import com.sytanix.jzface.model.ArticleChannelModel;

import java.util.List;

/**
 * 项目名称：JZFace
 * 类描述：获取栏目列表
 */
public class ArticleChannelPresenter implements ArticleChannelContract.Presenter {

    /**
     * Receives every result, so it must be non-null: each callback calls it directly.
     */
    private ArticleChannelContract.View mView;
    private ArticleChannelContract.Model model;

    public ArticleChannelPresenter(ArticleChannelContract.View view) {
        this.mView = view;
        // The model is always this concrete class and cannot be supplied from outside.
        model = new ArticleChannelModel();
    }

    @Override
    public void getArticleChannel(String userid, String password) {
        // Success with the list, failure with a server code and message, and error with a plain
        // string map one to one onto the view methods of the same names.
        model.getArticleChannel(userid, password, new ArticleChannelContract.Model.ArticleChannelCallback() {
            @Override
            public void getArticleChannelSuccess(List<InformaticaChannelBean> list) {
                mView.getArticleChannelSuccess(list);
            }

            @Override
            public void getArticleChannelFailure(int code, String msg) {
                mView.getArticleChannelFailure(code, msg);
            }

            @Override
            public void getArticleChannelError(String error) {
                mView.getArticleChannelError(error);
            }
        });
    }
}
