/*
 * Submits a list of task strings to a TrainSignModel in one call and reports a single outcome to
 * the view, so the view learns nothing about individual tasks.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.TrainSignContract;
import com.sytanix.jzface.model.TrainSignModel;

import java.util.List;

/** 培训签到*/
public class TrainSignPresenter implements TrainSignContract.Presenter {

    private TrainSignContract.View mView;
    private TrainSignContract.Model model;

    public TrainSignPresenter(TrainSignContract.View view){
        this.mView = view;
        this.model = new TrainSignModel();
    }


    @Override
    public void signTrain(List<String> tasks) {
        // The list reference goes to the model as it is; nothing here checks for a null or empty
        // list first.
        model.signTrain(tasks, new TrainSignContract.Model.SignTrainCallback() {
            @Override
            public void onSignTrainSuccess() {
                mView.onSignTrainSuccess();
            }

            @Override
            public void onSignTrainFailure(int code, String msg) {
                mView.onSignTrainFailure(code, msg);
            }

            @Override
            public void onSignTrainError(String error) {
                mView.onSignTrainError(error);
            }
        });
    }
}
