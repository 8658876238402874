/*
 * Groups the interfaces for a login that can carry a username and password, a face token, a device
 * id and a verification code, and whose success delivers an access token, a refresh token and a
 * UserInfo.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.UserInfo;

public interface LoginContract {
    interface View {
        void onLoginSuccess(String accessToken, String refreshToken, UserInfo userInfo);

        void onLoginFailure(int type, String msg);

        void onLoginError(String msg);

    }

    interface Model {
        void login(String username, String password, String faceToken, String deviceId, String userType,
                String appKey, String verificationCode, LoginCallback loginCallback);

        interface LoginCallback {
            void onLoginSuccess(String accessToken, String refreshToken, UserInfo userInfo);

            void onLoginFailure(int type, String msg);

            void onLoginError(String msg);

        }
    }

    interface Presenter {
        /**
         * deviceId and faceToken swap places relative to the model call, where faceToken is third
         * and deviceId fourth.
         */
        void login(String username, String password, String deviceId, String faceToken, String userType,
                String appKey, String verificationCode);

    }
}
