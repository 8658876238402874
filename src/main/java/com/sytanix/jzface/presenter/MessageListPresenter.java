/*
 * Loads paged message lists through a MessageListModel and forwards the list, a failure code and
 * message, or an error string to the view. getOnlineHelpList is a shortcut that fills most of
 * getMessageList's arguments with fixed values.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.MessageListBean;
import com.sytanix.jzface.contract.MessageListContract;
import com.sytanix.jzface.model.MessageListModel;

import java.util.List;

public class MessageListPresenter implements MessageListContract.Presenter {
    private MessageListContract.Model model;
    private MessageListContract.View mView;

    public MessageListPresenter(MessageListContract.View mView) {
        this.mView = mView;
        model = new MessageListModel();
    }

    /**
     * Not part of the contract interface, so callers need this concrete type. The search key lands
     * in the username slot. For example, getOnlineHelpList("abc", "10", "1") becomes
     * getMessageList("", "", true, "abc", "10", "1", "CreateDate", "desc").
     */
    public void getOnlineHelpList(String searchKey, String pageSize, String pageNumber) {
        getMessageList("", "", true, searchKey, pageSize, pageNumber, "CreateDate", "desc");
    }

    @Override
    public void getMessageList(String title, String content, boolean status, String username, String pagesize, String pagenumber, String sortfield, String order) {
        model.getMessageList(title, content, status, username, pagesize, pagenumber, sortfield, order, new MessageListContract.Model.MessageListCallback() {
            @Override
            public void getMessageListSuccess(List<MessageListBean> list) {
                mView.getMessageListSuccess(list);
            }

            @Override
            public void getMessageListFailure(int code, String msg) {
                mView.getMessageListFailure(code, msg);
            }

            @Override
            public void getMessageListError(String error) {
                mView.getMessageListError(error);
            }
        });
    }
}
