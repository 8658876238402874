/*
 * Groups the interfaces for logging out with an app key. Success carries nothing, and
 * LoginOutCallback has the same three methods as the view, so each can be forwarded directly.
 */
package com.sytanix.jzface.contract;

public interface LoginOutContract {
    interface View {
        void onLoginOutSuccess();

        void onLoginOutFailure(int type, String msg);

        void onLoginOutError(String msg);

    }

    interface Model {
        void loginOut(String appKey, LoginOutCallback loginOutCallback);

        interface LoginOutCallback {
            void onLoginOutSuccess();

            void onLoginOutFailure(int type, String msg);

            void onLoginOutError(String msg);

        }
    }

    interface Presenter {
        void loginOut(String appKey);

    }
}
