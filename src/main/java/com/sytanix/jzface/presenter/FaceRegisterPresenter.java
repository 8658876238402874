/*
 * Registers a face for a member. It hands the image string and member id to its own
 * FaceRegisterModel and reports success, a coded failure or an error to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.FaceRegisterContract;
import com.sytanix.jzface.model.FaceRegisterModel;

/**
 * 项目名称：JZFace
 * 类描述：人脸注册功能
 */
public class FaceRegisterPresenter implements FaceRegisterContract.Presenter {

    /**
     * Must be non-null, since each callback calls it directly.
     */
    private FaceRegisterContract.View mView;
    private FaceRegisterContract.Model model;

    public FaceRegisterPresenter(FaceRegisterContract.View view) {
        this.mView = view;
        model = new FaceRegisterModel();
    }

    @Override
    public void faceRegister(String img, String member_id) {
        // Success carries no data; the view learns only that registration was accepted.
        model.faceRegister(img, member_id, new FaceRegisterContract.Model.FaceRegisterCallback() {
            @Override
            public void onFaceRegisterSuccess() {
                mView.onFaceRegisterSuccess();
            }

            @Override
            public void onFaceRegisterFailure(int code, String msg) {
                mView.onFaceRegisterFailure(code, msg);
            }

            @Override
            public void onFaceRegisterError(String error) {
                mView.onFaceRegisterError(error);
            }
        });
    }
}
