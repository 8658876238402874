/*
 * Changes a user's mobile number given the user id, the new number and a message code, all
 * strings. Model.updateMobile adds an UpdateMobileCallback. Success returns no data, and View and
 * callback declare the same three outcome signatures.
 */
package com.sytanix.jzface.contract;

public interface UpdateMobileContract {
    interface View {
        void onUpdateMobileSuccess();

        /*修改手机号失败*/
        void onUpdateMobileFailure(int reason, String msg);

        /*网络错误*/
        void onUpdateMobileError(String msg);
    }

    interface Presenter {

        /*修改手机号*/
        void updateMobile(String userId, String mobile, String messageCode);
    }

    interface Model {
        /*修改手机号*/
        void updateMobile(String userId, String mobile, String messageCode, UpdateMobileCallback updatePwdCallback);

        interface UpdateMobileCallback {

            void onUpdateMobileSuccess();

            /*修改手机号失败*/
            void onUpdateMobileFailure(int reason, String msg);

            /*网络错误*/
            void onUpdateMobileError(String msg);

        }

    }
}
