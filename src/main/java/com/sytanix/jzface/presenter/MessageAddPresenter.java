/*
 * Submits a new message with a title and content through a MessageAddModel. It reports success,
 * failure with a code and message, or an error string to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.MessageAddContract;
import com.sytanix.jzface.model.MessageAddModel;

public class MessageAddPresenter implements MessageAddContract.Presenter{
    private MessageAddContract.Model model;
    private MessageAddContract.View mView;

    public MessageAddPresenter(MessageAddContract.View view) {
        this.mView=view;
        model=new MessageAddModel();
    }

    @Override
    public void addMessage(String Title, String Content) {
        // Title and content are not checked here; whatever the view passes, including null or
        // empty text, is handed to the model.
        model.addMessage(Title, Content, new MessageAddContract.Model.MessageAddCallback() {
            @Override
            public void addMessageSuccess() {
                mView.addMessageSuccess();
            }

            @Override
            public void addMessageFailure(int code, String msg) {
                mView.addMessageFailure(code,msg);
            }

            @Override
            public void addMessageError(String error) {
                mView.addMessageError(error);
            }
        });
    }
}
