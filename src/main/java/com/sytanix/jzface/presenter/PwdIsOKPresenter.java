/*
 * Presenter that asks PwdIsOkModel whether the current password is acceptable and relays success,
 * failure code with message, or error text straight to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.PwdIsOKContract;
import com.sytanix.jzface.model.PwdIsOkModel;

/**
 * 描述:判断密码是否安全的P层
 */
public class PwdIsOKPresenter implements PwdIsOKContract.Presenter {

    private PwdIsOKContract.View view;
    private PwdIsOKContract.Model model;

    public PwdIsOKPresenter(PwdIsOKContract.View view) {
        this.view = view;
        // The model is created here, so the only input the presenter needs is the view.
        this.model = new PwdIsOkModel();
    }

    @Override
    public void isPwdOk() {
        model.isPwdOk(new PwdIsOKContract.Model.PwdIsOkCallback() {
            @Override
            public void onPwdOkSuccess() {
                view.onPwdOkSuccess();
            }

            @Override
            public void onPwdOkFailure(int i, String message) {
                view.onPwdOkFailure(i,message);
            }

            @Override
            public void onPwdOkError(String message) {
                view.onPwdOkError(message);
            }
        });
    }
}
