/*
 * Sends a login request with the user code, password and device details to a LoginModel created in
 * the constructor and relays the result to the view. The result is a token, type and UserInfo on
 * success, a code and message on failure, or an error string.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.LoginContract;
import com.sytanix.jzface.model.LoginModel;

public class LoginPresenter implements LoginContract.Presenter{
    private LoginContract.View mView;
    private LoginContract.Model model;

    public LoginPresenter(LoginContract.View mView) {
        this.mView = mView;
        model = new LoginModel();
    }

    @Override
    public void login(String userCode, String passWord,String deviceId,String DeviceNumber,String DeviceVersion,String System,String deviceType) {
        // All seven strings reach the model in the order they arrive. The parameter named System
        // shadows java.lang.System inside this method.
        model.login(userCode, passWord, deviceId, DeviceNumber, DeviceVersion, System, deviceType, new LoginContract.Model.LoginCallback() {
            @Override
            public void onLoginSuccess(String token, String type, UserInfo user) {
                // The token, type and user object are forwarded exactly as the model produced
                // them; this presenter stores none of them.
                mView.onLoginSuccess(token,type,user);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                mView.onLoginFailure(code,msg);
            }

            @Override
            public void onLoginError(String error) {
                mView.onLoginError(error);
            }


        });
    }
}
