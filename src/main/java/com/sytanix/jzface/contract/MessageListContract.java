/*
 * Groups the interfaces for a filtered, paged list of MessageListBean. Presenter and model take
 * the same eight values in the same order, with the model adding only the callback; readType is
 * the one boolean filter and the others are strings.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.MessageListBean;

import java.util.List;

public interface MessageListContract {
    interface View {
        void getMessageListSuccess(List<MessageListBean> messageListBeanList);

        void getMessageListFailure(int type, String msg);

        void getMessageListError(String msg);

    }

    interface Model {
        /**
         * pageIndex precedes pageSize, and appKey comes last before the callback.
         */
        void getMessageList(String messageType, String userId, boolean readType, String pageIndex,
                String pageSize, String title, String key, String appKey,MessageListCallback messageListCallback);

        interface MessageListCallback {
            void getMessageListSuccess(List<MessageListBean> messageListBeanList);

            void getMessageListFailure(int type, String msg);

            void getMessageListError(String msg);

        }
    }

    interface Presenter {
        void getMessageList(String messageType, String userId, boolean readType, String pageIndex,
                String pageSize, String title, String key, String appKey);

    }
}
