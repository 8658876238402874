/*
 * Performs the PC check-in. It forwards the user id, password, target user id, url and amount to a
 * CheckFaceWithPcModel it creates itself. Success, coded failure or error is then reported to the
 * view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.CheckFaceWithPcContract;
import com.sytanix.jzface.model.CheckFaceWithPcModel;

/**
 * 项目名称：JZFace
 * 类描述：PC签到功能
 */
public class CheckFaceWithPcPresenter implements CheckFaceWithPcContract.Presenter {

    /**
     * Target of all three outcomes, so it must be non-null.
     */
    private CheckFaceWithPcContract.View mView;
    private CheckFaceWithPcContract.Model model;

    public CheckFaceWithPcPresenter(CheckFaceWithPcContract.View view) {
        this.mView = view;
        model = new CheckFaceWithPcModel();
    }

    @Override
    public void checkFaceWithPc(String userid, String password, String userid_t, String url, String money) {
        // The amount is forwarded as a string. Success carries no payload, so the view learns only
        // that the call went through.
        model.checkFaceWithPc(userid, password, userid_t, url, money, new CheckFaceWithPcContract.Model.CheckFaceWithPcCallback() {
            @Override
            public void onCheckFaceWithPcSuccess() {
                mView.onCheckFaceWithPcSuccess();
            }

            @Override
            public void onCheckFaceWithPcFailure(int code, String msg) {
                mView.onCheckFaceWithPcFailure(code, msg);
            }

            @Override
            public void onCheckFaceWithPcError(String error) {
                mView.onCheckFaceWithPcError(error);
            }
        });

    }
}
