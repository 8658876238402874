/*
 * Groups the interfaces for an addMessage request taking an operateType and a type. Unlike
 * GetMessageAddContract it sends no content; success carries nothing, and the callback mirrors the
 * view.
 */
package com.sytanix.jzface.contract;

public interface MessageAddContract {
    interface View {
        void addMessageSuccess();

        void addMessageFailure(int type, String msg);

        void addMessageError(String msg);

    }

    interface Model {
        void addMessage(String operateType, String type, MessageAddCallback messageAddCallback);

        interface MessageAddCallback {
            void addMessageSuccess();

            void addMessageFailure(int type, String msg);

            void addMessageError(String msg);

        }
    }

    interface Presenter {
        void addMessage(String operateType, String type);

    }
}
