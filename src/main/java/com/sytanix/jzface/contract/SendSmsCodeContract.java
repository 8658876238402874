/*
 * Sends a verification code to one phone number: Presenter.sendSms takes the number alone, and
 * Model.sendSms adds a SendSmsCodeCallback. The outcome returns through one of three methods,
 * which have the same signatures in View and in the callback. Success carries no data.
 */
package com.sytanix.jzface.contract;

public interface SendSmsCodeContract {
    interface View {
        /*发送验证码成功*/
        void sendSmsSuccess();

        /*发送验证码失败*/
        void sendSmsFailure(int reason, String msg);

        /*网络错误*/
        void sendSmsError(String msg);

    }

    interface Presenter {

        /*发送验证码*/
        void sendSms(String phoneNumber);
    }

    interface Model {
        /*发送验证码*/
        void sendSms(String phoneNumber, SendSmsCodeCallback registerCallback);

        interface SendSmsCodeCallback {

            /*发送验证码成功*/
            void sendSmsSuccess();

            /*发送验证码失败*/
            void sendSmsFailure(int reason, String msg);

            /*网络错误*/
            void sendSmsError(String msg);

        }

    }
}
