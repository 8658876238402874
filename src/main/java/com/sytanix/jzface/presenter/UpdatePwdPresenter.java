/*
 * Passes an old and a new password to an UpdatePwdModel and relays its answer to the view; no user
 * id is sent from this class.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.UpdatePwdContract;
import com.sytanix.jzface.model.UpdatePwdModel;

/** 修改密码*/
public class UpdatePwdPresenter implements UpdatePwdContract.Presenter {

    private UpdatePwdContract.View mView;
    private UpdatePwdContract.Model model;

    public UpdatePwdPresenter(UpdatePwdContract.View view){
        this.mView = view;
        this.model = new UpdatePwdModel();
    }

    @Override
    public void updatePwd(String oldPwd, String newPwd) {
        // Success also forwards a message string, so the view gets text on every outcome: a
        // message, a code with a message, or an error string.
        model.updatePwd(oldPwd, newPwd, new UpdatePwdContract.Model.UpdatePwdCallback() {
            @Override
            public void updatePwdSuccess(String msg) {
                mView.updatePwdSuccess(msg);
            }

            @Override
            public void updatePwdFailure(int code, String msg) {
                mView.updatePwdFailure(code, msg);
            }

            @Override
            public void updatePwdError(String error) {
                mView.updatePwdError(error);
            }
        });
    }
}
