/*
 * Passes a train id to a TrainDetailModel that the presenter creates itself, then hands the
 * model's single reply back to the view: a PxbInfo on success, a code and message on failure, or
 * one error string on error.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.contract.TrainDetailContract;
import com.sytanix.jzface.model.TrainDetailModel;

/** 培训详情*/
public class TrainDetailPresenter implements TrainDetailContract.Presenter {

    private TrainDetailContract.View mView;
    private TrainDetailContract.Model model;

    public TrainDetailPresenter(TrainDetailContract.View view){
        this.mView = view;
        this.model = new TrainDetailModel();
    }

    @Override
    public void getTrainDetail(String trainId) {
        // A new anonymous callback is made for each call, so overlapping requests each answer the
        // view separately, in whatever order the model replies.
        model.getTrainDetail(trainId, new TrainDetailContract.Model.TrainDetailCallback() {
            @Override
            public void getTrainDetailSuccess(PxbInfo pxbInfo) {
                mView.getTrainDetailSuccess(pxbInfo);
            }

            @Override
            public void getTrainDetailFailure(int code, String msg) {
                mView.getTrainDetailFailure(code, msg);
            }

            @Override
            public void getTrainDetailError(String error) {
                mView.getTrainDetailError(error);
            }
        });
    }
}
