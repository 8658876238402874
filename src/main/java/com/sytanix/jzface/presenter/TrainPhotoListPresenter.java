/*
 * Drives two independent requests against a TrainPhotoListModel built in the constructor: fetching
 * one page of photos for a train id, and deleting a photo by id. Each request gets its own
 * callback, which forwards success, failure (code plus message) or error (one string) to the
 * matching view method. The two calls share nothing but the view and model fields.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.TrainingPhotoBean;
import com.sytanix.jzface.contract.TrainPhotoListContract;
import com.sytanix.jzface.model.TrainPhotoListModel;

import java.util.List;

/** 培训相册列表*/
public class TrainPhotoListPresenter implements TrainPhotoListContract.Presenter {

    private TrainPhotoListContract.View view;
    private TrainPhotoListContract.Model model;

    public TrainPhotoListPresenter(TrainPhotoListContract.View view){
        this.view = view;
        this.model = new TrainPhotoListModel();
    }


    @Override
    public void getTrainPhotoList(String trainId, String pageNo, String pageSize) {
        // Page number and page size stay strings and pass through unchanged; nothing here parses
        // them or checks their range.
        model.getTrainPhotoList(trainId, pageNo, pageSize, new TrainPhotoListContract.Model.TrainPhotoListCallback() {
            @Override
            public void getTrainPhotoListSuccess(List<TrainingPhotoBean> trainingPhotoBeanList) {
                view.getTrainPhotoListSuccess(trainingPhotoBeanList);
            }

            @Override
            public void getTrainPhotoListFailure(int code, String msg) {
                view.getTrainPhotoListFailure(code, msg);
            }

            @Override
            public void getTrainPhotoListError(String error) {
                view.getTrainPhotoListError(error);
            }
        });
    }

    @Override
    public void deleteTrainPhoto(String photoId) {
        // The success callback carries no payload, so the view knows which photo was removed only
        // from the id it passed in.
        model.deleteTrainPhoto(photoId, new TrainPhotoListContract.Model.TrainPhotoDeleteCallback() {
            @Override
            public void deleteTrainPhotoSuccess() {
                view.deleteTrainPhotoSuccess();
            }

            @Override
            public void deleteTrainPhotoFailure(int code, String msg) {
                view.deleteTrainPhotoFailure(code, msg);
            }

            @Override
            public void deleteTrainPhotoError(String error) {
                view.deleteTrainPhotoError(error);
            }
        });
    }
}
