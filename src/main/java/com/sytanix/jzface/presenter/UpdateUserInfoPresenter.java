/*
 * Collects twelve profile strings, from user id to remark, passes them to an UpdateUserInfoModel,
 * and then tells the view whether the update succeeded, failed with a code and message, or ended
 * in an error string.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.UpdateUserInfoContract;
import com.sytanix.jzface.model.UpdateUserInfoModel;

/** 修改基本信息*/
public class UpdateUserInfoPresenter implements UpdateUserInfoContract.Presenter {

    private UpdateUserInfoContract.View mView;
    private UpdateUserInfoContract.Model model;

    public UpdateUserInfoPresenter(UpdateUserInfoContract.View view){
        this.mView = view;
        this.model = new UpdateUserInfoModel();
    }

    @Override
    public void updateUserInfo(String userId, String userName, String userSex, String userAge, String userPosition, String userNumber, String userPhone,
                               String userEmail, String graduateSchool, String workOrg, String jobNumber, String remark) {
        // The arguments are forwarded by position in the order the method declares them. Since all
        // twelve are strings, swapping two here would still compile and would send the wrong
        // values with no error raised.
        model.updateUserInfo(userId, userName, userSex, userAge, userPosition, userNumber, userPhone, userEmail,
                graduateSchool, workOrg, jobNumber, remark, new UpdateUserInfoContract.Model.UpdateUserInfoCallback() {
            @Override
            public void onUpdateUserInfoSuccess() {
                mView.onUpdateUserInfoSuccess();
            }

            @Override
            public void onUpdateUserInfoFailure(int code, String msg) {
                mView.onUpdateUserInfoFailure(code, msg);
            }

            @Override
            public void onUpdateUserInfoError(String error) {
                mView.onUpdateUserInfoError(error);
            }
        });
    }
}
