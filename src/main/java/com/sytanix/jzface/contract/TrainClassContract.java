/*
 * Defines fetching a filtered list of PxbInfo entries. All six filters, including a low and a top
 * score and the page size, are typed as String.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.PxbInfo;

import java.util.List;

public interface TrainClassContract {
    interface View {
        /*获取培训列表成功*/
        void getTrainClassSuccess(List<PxbInfo> pxbTrainInfos);

        /*获取培训列失败*/
        void getTrainClassFailure(int reason, String message);

        /*网络错误*/
        void getTrainClassError(String message);

    }

    interface Presenter {
        /*获取培训列表*/
        void getTrainClass(String keyword, String lowScore, String topScore, String creatorId, String type, String pageSize);

    }

    interface Model {
        /*获取培训列表*/
        void getTrainClass(String keyword, String lowScore, String topScore, String creatorId, String type, String pageSize, TrainClassCallback trainClassCallback);

        interface TrainClassCallback {
            /*获取培训列表成功*/
            void getTrainClassSuccess(List<PxbInfo> pxbTrainInfos);

            /*获取培训列失败*/
            void getTrainClassFailure(int reason, String message);

            /*网络错误*/
            void getTrainClassError(String message);
        }

    }
}
