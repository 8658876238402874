/*
 * Asks a LoginOutModel to log out the given user id and reports the outcome to the view. The
 * outcome is success with no payload, failure with a code and message, or an error string.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.LoginOutContract;
import com.sytanix.jzface.model.LoginOutModel;

public class LoginOutPresenter implements LoginOutContract.Presenter {
    private LoginOutContract.View view;
    private LoginOutContract.Model model;

    public LoginOutPresenter(LoginOutContract.View view) {
        this.view = view;
        model = new LoginOutModel();
    }

    @Override
    public void loginOut(String userId) {
        model.loginOut(userId, new LoginOutContract.Model.LoginOutCallback() {
            @Override
            public void onLoginOutSuccess() {
                // Nothing is cleared here; anything that must happen after a successful logout is
                // done in the view's onLoginOutSuccess.
                view.onLoginOutSuccess();
            }

            @Override
            public void onLoginOutFailure(int code, String msg) {
                view.onLoginOutFailure(code, msg);
            }

            @Override
            public void onLoginOutError(String error) {
                view.onLoginOutError(error);
            }
        });
    }
}
