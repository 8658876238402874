/*
 * Groups the interfaces for a check on face data with a device id and a sign value. Success
 * carries no payload; failure gives an int type and a message, error only a message, and the model
 * callback repeats those three view methods.
 */
package com.sytanix.jzface.contract;

public interface CheckFaceWithPcContract {
    interface View {
        void onCheckFaceWithPcSuccess();

        void onCheckFaceWithPcFailure(int type, String msg);

        void onCheckFaceWithPcError(String msg);

    }

    interface Model {
        void checkFaceWithPc(String userId, String faceData, String deviceId, String code, String sign, CheckFaceWithPcCallback checkFaceWithPcCallback);

        interface CheckFaceWithPcCallback {
            void onCheckFaceWithPcSuccess();

            void onCheckFaceWithPcFailure(int type, String msg);

            void onCheckFaceWithPcError(String msg);

        }
    }

    interface Presenter {
        /**
         * Takes the same five values as the model call minus the callback; the fourth is named
         * appKey here and code in the model.
         */
        void checkFaceWithPc(String userId, String faceData, String deviceId, String appKey, String sign);

    }
}
