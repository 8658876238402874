/*
 * Groups the interfaces for an addMessage request with a content string. The model names its first
 * argument receiverId and the presenter names it type; the callback matches the view's three
 * methods.
 */
package com.sytanix.jzface.contract;

public interface GetMessageAddContract {
    interface View {
        void addMessageSuccess();

        void addMessageFailure(int type, String msg);

        void addMessageError(String msg);

    }

    interface Model {
        void addMessage(String receiverId, String content, MessageAddCallback messageAddCallback);

        interface MessageAddCallback {
            void addMessageSuccess();

            void addMessageFailure(int type, String msg);

            void addMessageError(String msg);

        }
    }

    interface Presenter {
        void addMessage(String type, String content);

    }
}
