/*
 * Hands a caller-built JSONObject to a TrainingAddModel and forwards the outcome to the view; the
 * presenter neither reads nor checks any field of the object.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.TrainingAddContract;
import com.sytanix.jzface.model.TrainingAddModel;

import org.json.JSONObject;

/** 添加培训*/
public class TrainingAddPresenter implements TrainingAddContract.Presenter {

    private TrainingAddContract.View mView;
    private TrainingAddContract.Model model;

    public TrainingAddPresenter(TrainingAddContract.View view){
        this.mView = view;
        this.model = new TrainingAddModel();
    }

    @Override
    public void addTraining(JSONObject jsonParam) {
        // No copy is made here, so the model receives the caller's own JSONObject instance. The
        // success path carries no data back, only the signal that the call worked.
        model.addTraining(jsonParam, new TrainingAddContract.Model.TrainingAddCallback() {
            @Override
            public void addTrainingSuccess() {
                mView.addTrainingSuccess();
            }

            @Override
            public void addTrainingFailure(int code, String msg) {
                mView.addTrainingFailure(code, msg);
            }

            @Override
            public void addTrainingError(String error) {
                mView.addTrainingError(error);
            }
        });
    }
}
