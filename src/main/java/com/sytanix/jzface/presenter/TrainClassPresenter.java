/*
 * Loads a page of training classes through TrainClassModel, using a token plus string-typed page,
 * page size and three filter values. The PxbInfo list, or the failure or error details, goes back
 * to the view unchanged.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.PxbInfo;
import com.sytanix.jzface.contract.TrainClassContract;
import com.sytanix.jzface.model.TrainClassModel;

import java.util.List;

public class TrainClassPresenter implements TrainClassContract.Presenter{
    private TrainClassContract.Model model;
    private TrainClassContract.View mView;
    public TrainClassPresenter(TrainClassContract.View view){
        this.mView = view;
        model = new TrainClassModel();
    }

    @Override
    public void getTrainClass(String token, String page, String pageSize, String is_Complete, String catalog_Id, String is_Deleted) {
        // Every argument, numbers included, stays a string here, so no parsing or format check for
        // page, pageSize or the filter flags happens in this presenter.
        model.getTrainClass(token, page, pageSize, is_Complete, catalog_Id, is_Deleted, new TrainClassContract.Model.TrainClassCallback() {
            @Override
            public void getTrainClassSuccess(List<PxbInfo> pxbInfos) {
                mView.getTrainClassSuccess(pxbInfos);
            }

            @Override
            public void getTrainClassFailure(int errorCode, String errorMsg) {
                mView.getTrainClassFailure(errorCode, errorMsg);
            }

            @Override
            public void getTrainClassError(String errorMsg) {
                mView.getTrainClassError(errorMsg);
            }
        });
    }
}
