/*
 * Pairs two operations on training photos: fetching a page of TrainingPhotoBean entries for a
 * train id, and deleting one photo by its id. View receives the outcomes of both, six methods in
 * all. Model reports each operation through its own callback type, so a delete result cannot
 * arrive on the list callback.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.TrainingPhotoBean;

import java.util.List;

public interface TrainPhotoListContract {
    interface View {

        /*获取培训相片成功*/
        void getTrainPhotoListSuccess(List<TrainingPhotoBean> photoFiles);

        /*获取培训相片失败*/
        void getTrainPhotoListFailure(int reason, String message);

        /*网络错误*/
        void getTrainPhotoListError(String message);

        /*删除培训相片成功*/
        void deleteTrainPhotoSuccess();

        /*删除培训相片失败*/
        void deleteTrainPhotoFailure(int reason, String message);

        /*网络错误*/
        void deleteTrainPhotoError(String message);

    }

    interface Presenter {
        /*获取培训相片*/
        void getTrainPhotoList(String trainId, String pageIndex, String pageSize);

        /*删除培训相片*/
        void deleteTrainPhoto(String photoId);

    }

    interface Model {

        /*获取培训相片*/
        void getTrainPhotoList(String trainId, String pageIndex, String pageSize, TrainPhotoListCallback callback);

        /*删除培训相片*/
        void deleteTrainPhoto(String photoId, TrainPhotoDeleteCallback callback);

        interface TrainPhotoListCallback {
            /*获取培训相片成功*/
            void getTrainPhotoListSuccess(List<TrainingPhotoBean> photoFiles);

            /*获取培训相片失败*/
            void getTrainPhotoListFailure(int reason, String message);

            /*网络错误*/
            void getTrainPhotoListError(String message);
        }

        interface TrainPhotoDeleteCallback {

            /*删除培训相片成功*/
            void deleteTrainPhotoSuccess();

            /*删除培训相片失败*/
            void deleteTrainPhotoFailure(int reason, String message);

            /*网络错误*/
            void deleteTrainPhotoError(String message);

        }

    }

}
