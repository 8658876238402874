/*
 * Adds a training from one org.json JSONObject, so the fields sent are set by whoever builds that
 * object rather than by these signatures. Model.addTraining adds a TrainingAddCallback; success
 * carries no data.
 */
package com.sytanix.jzface.contract;

import org.json.JSONObject;

public interface TrainingAddContract {
    interface View {

        /*添加培训成功*/
        void addTrainingSuccess();

        /*添加培训失败*/
        void addTrainingFailure(int reason, String msg);

        /*网络错误*/
        void addTrainingError(String msg);

    }

    interface Presenter {
        /*添加培训*/
        void addTraining(JSONObject credit);

    }

    interface Model {
        /*添加培训*/
        void addTraining(JSONObject credit, TrainingAddCallback creditInfoCallback);

        interface TrainingAddCallback {

            /*添加培训成功*/
            void addTrainingSuccess();

            /*添加培训失败*/
            void addTrainingFailure(int reason, String msg);

            /*网络错误*/
            void addTrainingError(String msg);

        }

    }
}
