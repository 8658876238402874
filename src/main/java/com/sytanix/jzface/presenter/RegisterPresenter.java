/*
 * Presenter that passes the registration fields, including the SMS code and company id, to
 * RegisterModel and reports success, failure code with message, or error text to the view without
 * changing them.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.RegisterContract;
import com.sytanix.jzface.model.RegisterModel;

public class RegisterPresenter implements RegisterContract.Presenter {
    private RegisterContract.View mView;
    private RegisterContract.Model model;
    public RegisterPresenter(RegisterContract.View view) {
        this.mView = view;
        this.model = new RegisterModel();
    }

    @Override
    public void register(String Username, String Password, String Name, String IDNo, String code, String BaseId, String SmsCode, String ComId) {
        // Arguments go to the model in the same order they arrive.
        model.register(Username, Password, Name, IDNo, code, BaseId, SmsCode,ComId, new RegisterContract.Model.RegisterCallback() {
            @Override
            public void onRegisterSuccess() {
                mView.onRegisterSuccess();
            }

            @Override
            public void onRegisterFailure(int code, String msg) {
                mView.onRegisterFailure(code,msg);
            }

            @Override
            public void onRegisterError(String errorInfo) {
                mView.onRegisterError(errorInfo);
            }
        });
    }
}
