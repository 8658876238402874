/*
 * Groups the interfaces for registering a face token with an app key. Success carries nothing,
 * FaceRegisterCallback matches the view's three methods, and the presenter takes the same two
 * strings minus the callback.
 */
package com.sytanix.jzface.contract;

public interface FaceRegisterContract {

    interface View {
        void onFaceRegisterSuccess();

        void onFaceRegisterFailure(int type, String msg);

        void onFaceRegisterError(String msg);

    }

    interface Model {
        void faceRegister(String faceToken, String AppKey, FaceRegisterCallback faceRegisterCallback);

        interface FaceRegisterCallback {
            void onFaceRegisterSuccess();

            void onFaceRegisterFailure(int type, String msg);

            void onFaceRegisterError(String msg);

        }
    }

    interface Presenter {
        void faceRegister(String faceToken, String appKey);

    }
}
