/*
 * Fetches the list of training types as TrainClass entries with no arguments:
 * Presenter.getTrainingType takes none, and Model.getTrainingType takes only a TrainTypeCallback.
 * The View and callback methods say TrainType, while the request methods say TrainingType.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.TrainClass;

import java.util.List;

public interface TrainingTypeContract {
    interface View {

        /*获取列表成功*/
        void getTrainTypeSuccess(List<TrainClass> applyTraining);

        /*获取列表失败*/
        void getTrainTypeFailure(int reason, String message);

        /*网络错误*/
        void getTrainTypeError(String message);

    }

    interface Presenter {

        /*获取列表*/
        void getTrainingType();
    }

    interface Model {

        /*获取列表*/
        void getTrainingType(TrainTypeCallback callback);

        interface TrainTypeCallback {
            /*获取列表成功*/
            void getTrainTypeSuccess(List<TrainClass> applyTraining);

            /*获取列表失败*/
            void getTrainTypeFailure(int reason, String message);

            /*网络错误*/
            void getTrainTypeError(String message);

        }

    }
}
