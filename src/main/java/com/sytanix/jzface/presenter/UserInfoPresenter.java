/*
 * Fetches a UserInfo from a UserInfoModel with no arguments and passes the result, a failure code
 * and message, or an error string to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.UserInfoContract;
import com.sytanix.jzface.model.UserInfoModel;

/** 获取用户信息*/
public class UserInfoPresenter implements UserInfoContract.Presenter {

    private UserInfoContract.View mView;
    private UserInfoContract.Model model;

    public UserInfoPresenter(UserInfoContract.View view){
        this.mView = view;
        this.model = new UserInfoModel();
    }

    @Override
    public void getUserInfo() {
        // No user id is passed, so which user comes back is decided entirely inside the model.
        model.getUserInfo(new UserInfoContract.Model.UserInfoCallback() {
            @Override
            public void getUserInfoSuccess(UserInfo userInfo) {
                mView.getUserInfoSuccess(userInfo);
            }

            @Override
            public void getUserInfoFailure(int code, String msg) {
                mView.getUserInfoFailure(code, msg);
            }

            @Override
            public void getUserInfoError(String error) {
                mView.getUserInfoError(error);
            }
        });
    }
}
