/*
 * Fetches a page of message center entries for a user name through a MessageModel. It relays the
 * list, a failure code and message, or an error string to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.MessageContentBean;
import com.sytanix.jzface.contract.MessageContract;
import com.sytanix.jzface.model.MessageModel;

import java.util.List;

public class MessagePresenter implements MessageContract.Presenter{
    private MessageContract.Model model;
    private MessageContract.View mView;

    public MessagePresenter(MessageContract.View view) {
        this.mView=view;
        model=new MessageModel();
    }

    @Override
    public void getMessageCenter(String username, String PageIndex, String PageSize) {
        // Page index and page size are strings passed on exactly as given; no default is filled in
        // here when they are null or empty.
        model.getMessageCenter(username, PageIndex, PageSize, new MessageContract.Model.MessageCallback() {
            @Override
            public void getMessageSuccess(List<MessageContentBean> beanList) {
                mView.getMessageSuccess(beanList);
            }

            @Override
            public void getMessageFailure(int code, String msg) {
                mView.getMessageFailure(code,msg);
            }

            @Override
            public void getMessageError(String error) {
                mView.getMessageError(error);
            }
        });
    }
}
