/*
 * Fetches one training, a single PxbInfo, by its train id. Presenter.getTrainDetail takes only the
 * id, and Model.getTrainDetail adds a TrainDetailCallback. The callback's three methods match
 * View's names and parameter types, so one class can implement both View and the callback with a
 * single set of methods.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.PxbInfo;

public interface TrainDetailContract {
    interface View {

        /*获取某个培训成功*/
        void getTrainDetailSuccess(PxbInfo trainInfo);

        /*获取某个培训失败*/
        void getTrainDetailFailure(int reason, String message);

        /*网络错误*/
        void getTrainDetailError(String message);
    }

    interface Presenter {
        /*获取某个培训*/
        void getTrainDetail(String trainId);

    }

    interface Model {

        /*获取某个培训*/
        void getTrainDetail(String trainId, TrainDetailCallback trainDetailCallback);

        interface TrainDetailCallback {

            /*获取某个培训成功*/
            void getTrainDetailSuccess(PxbInfo trainInfo);

            /*获取某个培训失败*/
            void getTrainDetailFailure(int reason, String message);

            /*网络错误*/
            void getTrainDetailError(String message);

        }

    }
}
