/*
 * Starts the user photo file upload. It passes an id and password to its own GetPhotoUpFileModel
 * and reports success, a coded failure or an error string to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.GetPhotoUpFileContract;
import com.sytanix.jzface.model.GetPhotoUpFileModel;

/**
 * 项目名称：JZFace
 * 类描述：用户图片文件上传
 */
public class GetPhotoUpFilePresenter implements GetPhotoUpFileContract.Presenter {

    /**
     * Every outcome is delivered here, so it must be non-null.
     */
    private GetPhotoUpFileContract.View mView;
    private GetPhotoUpFileContract.Model model;

    public GetPhotoUpFilePresenter(GetPhotoUpFileContract.View view) {
        this.mView = view;
        model = new GetPhotoUpFileModel();
    }

    @Override
    public void getPhotoUpFile(String id, String pwd) {

        // Only the id and password are passed; no file or path is given at this level.
        model.getPhotoUpFile(id, pwd, new GetPhotoUpFileContract.Model.GetPhotoUpFileCallback() {
            @Override
            public void getPhotoUpSuccess() {
                mView.getPhotoUpSuccess();
            }

            @Override
            public void getPhotoUpFailure(int code, String msg) {
                mView.getPhotoUpFailure(code, msg);
            }

            @Override
            public void getPhotoUpError(String error) {
                mView.getPhotoUpError(error);
            }
        });
    }
}
