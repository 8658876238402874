/*
 * Sends a caller-built JSONObject to an UpdateUserExamModel and returns the model's
 * ExamResultInfo, a failure code and message, or an error string to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.ExamResultInfo;
import com.sytanix.jzface.contract.UpdateUserExamContract;
import com.sytanix.jzface.model.UpdateUserExamModel;

import org.json.JSONObject;

/** 选题确定*/
public class UpdateUserExamPresenter implements UpdateUserExamContract.Presenter {

    private UpdateUserExamContract.View mView;
    private UpdateUserExamContract.Model model;

    public UpdateUserExamPresenter(UpdateUserExamContract.View view){
        this.mView = view;
        this.model = new UpdateUserExamModel();
    }

    @Override
    public void updateUserExam(JSONObject jsonParam) {
        // The presenter inspects neither the JSON nor the returned ExamResultInfo; both pass
        // through unchanged, so the caller must build whatever shape the model expects.
        model.updateUserExam(jsonParam, new UpdateUserExamContract.Model.UpdateUserExamCallback() {
            @Override
            public void updateUserExamSuccess(ExamResultInfo result) {
                mView.updateUserExamSuccess(result);
            }

            @Override
            public void updateUserExamFailure(int code, String msg) {
                mView.updateUserExamFailure(code, msg);
            }

            @Override
            public void updateUserExamError(String error) {
                mView.updateUserExamError(error);
            }
        });
    }
}
