/*
 * Submits a user id, a phone number and an SMS code to an UpdateMobileModel and reports success,
 * failure or error to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.UpdateMobileContract;
import com.sytanix.jzface.model.UpdateMobileModel;

/** 修改手机号码*/
public class UpdateMobilePresenter implements UpdateMobileContract.Presenter {

    private UpdateMobileContract.View mView;
    private UpdateMobileContract.Model model;

    public UpdateMobilePresenter(UpdateMobileContract.View view){
        this.mView = view;
        this.model = new UpdateMobileModel();
    }

    @Override
    public void updateMobile(String userId, String telNo, String smsCode) {
        // None of the three strings is checked here, so an empty code or number is still passed to
        // the model. Any rejection has to come back through the failure or error path.
        model.updateMobile(userId, telNo, smsCode, new UpdateMobileContract.Model.UpdateMobileCallback() {
            @Override
            public void onUpdateMobileSuccess() {
                mView.onUpdateMobileSuccess();
            }

            @Override
            public void onUpdateMobileFailure(int code, String msg) {
                mView.onUpdateMobileFailure(code, msg);
            }

            @Override
            public void onUpdateMobileError(String error) {
                mView.onUpdateMobileError(error);
            }
        });
    }
}
