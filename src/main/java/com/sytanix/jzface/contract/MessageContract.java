/*
 * Groups the interfaces for loading a page of MessageContentBean. Both calls take appKey,
 * pageIndex and pageSize in that order, and the model adds a MessageCallback whose three methods
 * share the view's signatures.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.MessageContentBean;

import java.util.List;

public interface MessageContract {
    interface View {
        void getMessageSuccess(List<MessageContentBean> messageContentBeans);

        void getMessageFailure(int type, String msg);

        void getMessageError(String msg);

    }

    interface Model {
        void getMessageCenter(String appKey, String pageIndex, String pageSize, MessageCallback statisticsCallback);

        interface MessageCallback {
            void getMessageSuccess(List<MessageContentBean> messageContentBeans);

            void getMessageFailure(int type, String msg);

            void getMessageError(String msg);

        }
    }

    interface Presenter {
        void getMessageCenter(String appKey, String pageIndex, String pageSize);

    }
}
