/*
 * Groups the interfaces for a face-token login whose success delivers a token string and a
 * UserInfo. The presenter and model take the same six values in different orders, so arguments
 * must be mapped by name, not position.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.UserInfo;

public interface FaceLoginContract {
    interface View {
        void onFaceLoginSuccess(String token, UserInfo userInfo);

        void onFaceLoginFailure(int type, String msg);

        void onFaceLoginError(String msg);

    }

    interface Model {
        void faceLogin(String clientType, String deviceId, String veriCode, String type,
                String faceToken, String AppKey, FaceLoginCallback faceLoginCallback);

        interface FaceLoginCallback {
            void onFaceLoginSuccess(String token, UserInfo userInfo);

            void onFaceLoginFailure(int type, String msg);

            void onFaceLoginError(String msg);

        }
    }

    interface Presenter {
        /**
         * faceToken is second here but fifth in the model call.
         */
        void faceLogin(String clientType, String faceToken, String deviceId, String veriCode, String type,
                String appKey);

    }
}
