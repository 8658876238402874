/*
 * Fetches the list of comment types. It takes no arguments and asks its own CommentTypeModel. The
 * model's list, coded failure or error string is forwarded to the view as is.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.CommentTypeBean;
import com.sytanix.jzface.contract.CommentTypeContract;
import com.sytanix.jzface.model.CommentTypeModel;

import java.util.List;

/**
 * 项目名称：JZFace
 * 类描述：评论类型列表获取
 */
public class CommentTypePresenter implements CommentTypeContract.Presenter{

    /**
     * Must be non-null; each callback calls it directly.
     */
    private CommentTypeContract.View mView;
    private CommentTypeContract.Model model;

    public CommentTypePresenter(CommentTypeContract.View view) {
        this.mView = view;
        // Fixed concrete model, built once per presenter.
        model = new CommentTypeModel();
    }


    @Override
    public void getCommentType() {
        // No parameters are sent, so every call asks the model for the same list.
        model.getCommentType(new CommentTypeContract.Model.CommentTypeCallback() {
            @Override
            public void getCommentTypeSuccess(List<CommentTypeBean> list) {
                mView.getCommentTypeSuccess(list);
            }

            @Override
            public void getCommentTypeFailure(int code, String msg) {
                mView.getCommentTypeFailure(code, msg);
            }

            @Override
            public void getCommentTypeError(String error) {
                mView.getCommentTypeError(error);
            }
        });
    }
}
