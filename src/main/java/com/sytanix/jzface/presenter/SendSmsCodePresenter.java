/*
 * Presenter that asks SendSmsCodeModel to send a code to the given phone number and relays
 * success, failure code with message, or error text to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.SendSmsCodeContract;
import com.sytanix.jzface.model.SendSmsCodeModel;

public class SendSmsCodePresenter implements SendSmsCodeContract.Presenter {
    private SendSmsCodeContract.View mView;
    private SendSmsCodeContract.Model model;

    public SendSmsCodePresenter(SendSmsCodeContract.View view) {
        this.mView = view;
        // The presenter creates its own model, so the view is its only dependency.
        this.model = new SendSmsCodeModel();
    }

    @Override
    public void sendSms(String phone) {
        model.sendSms(phone, new SendSmsCodeContract.Model.SendSmsCodeCallback() {
            @Override
            public void sendSmsSuccess() {
                mView.sendSmsSuccess();
            }

            @Override
            public void sendSmsFailure(int code, String msg) {
                mView.sendSmsFailure(code, msg);
            }

            @Override
            public void sendSmsError(String error) {
                mView.sendSmsError(error);

            }
        });
    }
}
