/*
 * Logs a user in by face. Account name, password, employee name and number, and app id and name go
 * to a FaceLoginModel created in the constructor. On success the view gets a ticket plus UserInfo;
 * otherwise it gets a coded failure or an error string.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.UserInfo;
import com.sytanix.jzface.contract.FaceLoginContract;
import com.sytanix.jzface.model.FaceLoginModel;

/**
 * 项目名称：JZFace
 * 类描述：人脸登录功能
 */
public class FaceLoginPresenter implements FaceLoginContract.Presenter {

    /**
     * Receives each result, so it must be non-null.
     */
    private FaceLoginContract.View mView;
    private FaceLoginContract.Model model;

    public FaceLoginPresenter(FaceLoginContract.View view) {
        this.mView = view;
        model = new FaceLoginModel();
    }

    @Override
    public void faceLogin(String userName, String pass, String emp_name, String emp_number, String app_id, String app_name) {

        // The six arguments are passed positionally, so swapping two strings at the call site
        // would not be caught.
        model.faceLogin(userName, pass, emp_name, emp_number, app_id, app_name, new FaceLoginContract.Model.FaceLoginCallback() {
            @Override
            public void onFaceLoginSuccess(String ticket, UserInfo info) {
                mView.onFaceLoginSuccess(ticket, info);
            }

            @Override
            public void onFaceLoginFailure(int code, String msg) {
                mView.onFaceLoginFailure(code, msg);
            }

            @Override
            public void onFaceLoginError(String error) {
                mView.onFaceLoginError(error);
            }
        });
    }
}
