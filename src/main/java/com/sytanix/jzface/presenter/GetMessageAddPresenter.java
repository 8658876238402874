/*
 * Adds a message. It sends the content and an id to a GetMessageAddModel built in the constructor
 * and tells the view whether the add succeeded, failed with a code, or errored.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.GetMessageAddContract;
import com.sytanix.jzface.model.GetMessageAddModel;

/**
 * 项目名称：JZFace
 * 类描述：消息添加
 */
public class GetMessageAddPresenter implements GetMessageAddContract.Presenter {

    /**
     * Must be non-null; each callback calls it directly.
     */
    private GetMessageAddContract.View mView;
    private GetMessageAddContract.Model model;

    public GetMessageAddPresenter(GetMessageAddContract.View view) {
        this.mView = view;
        model = new GetMessageAddModel();
    }

    @Override
    public void addMessage(String cOntent, String cId) {
        // No payload comes back on success, so any refreshed list must be fetched separately.
        model.addMessage(cOntent, cId, new GetMessageAddContract.Model.MessageAddCallback() {
            @Override
            public void addMessageSuccess() {
                mView.addMessageSuccess();
            }

            @Override
            public void addMessageFailure(int code, String msg) {
                mView.addMessageFailure(code, msg);
            }

            @Override
            public void addMessageError(String error) {
                mView.addMessageError(error);
            }
        });

    }
}
