/*
 * Asks a TrainingTypeModel, with no arguments, for a list of TrainClass entries, and hands the
 * list, a failure code and message, or an error string to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.TrainClass;
import com.sytanix.jzface.contract.TrainingTypeContract;
import com.sytanix.jzface.model.TrainingTypeModel;

import java.util.List;

/** 培训班类型*/
public class TrainingTypePresenter implements TrainingTypeContract.Presenter {

    private TrainingTypeContract.View mView;
    private TrainingTypeContract.Model model;

    public TrainingTypePresenter(TrainingTypeContract.View view){
        this.mView = view;
        this.model = new TrainingTypeModel();
    }

    @Override
    public void getTrainingType() {
        // The list from the model passes straight through with no copy and no null check, so the
        // view receives exactly the object the model produced, whether empty or not.
        model.getTrainingType(new TrainingTypeContract.Model.TrainTypeCallback() {
            @Override
            public void getTrainTypeSuccess(List<TrainClass> classList) {
                mView.getTrainTypeSuccess(classList);
            }

            @Override
            public void getTrainTypeFailure(int code, String msg) {
                mView.getTrainTypeFailure(code, msg);
            }

            @Override
            public void getTrainTypeError(String error) {
                mView.getTrainTypeError(error);
            }
        });
    }
}
