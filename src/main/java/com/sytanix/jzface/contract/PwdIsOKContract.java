/*
 * Lets a caller ask whether a payment password is set: Presenter.isPwdOk takes no arguments,
 * Model.isPwdOk takes only a PwdIsOkCallback, and the answer arrives through one of three methods.
 * Success carries no data, so the outcome is told only by which method runs.
 */
package com.sytanix.jzface.contract;

public interface PwdIsOKContract {
    interface View {
        /*是否设置了支付密码*/
        void onPwdOkSuccess();

        /*是否设置了支付密码Fail*/
        void onPwdOkFailure(int reason, String message);

        /*网络错误*/
        void onPwdOkError(String message);
    }

    interface Presenter {
        /*是否设置了支付密码*/
        void isPwdOk();
    }

    interface Model {
        /*是否设置了支付密码*/
        void isPwdOk(PwdIsOkCallback pwdIsOkCallback);

        interface PwdIsOkCallback {
            /*是否设置了支付密码*/
            void onPwdOkSuccess();

            /*是否设置了支付密码Fail*/
            void onPwdOkFailure(int reason, String message);

            /*网络错误*/
            void onPwdOkError(String message);
        }
    }
}
