/*
 * Signs in with a list of id strings in one call: Presenter.signTrain takes just the list, and
 * Model.signTrain adds a SignTrainCallback. Success returns no data, and the three outcome methods
 * share signatures between View and the callback.
 */
package com.sytanix.jzface.contract;

import java.util.List;

public interface TrainSignContract {
    interface View {

        /*签到成功*/
        void onSignTrainSuccess();

        /*签到失败*/
        void onSignTrainFailure(int reason, String msg);

        /*网络错误*/
        void onSignTrainError(String msg);
    }

    interface Presenter {

        /*签到*/
        void signTrain( List<String> ids);
    }

    interface Model {
        /*签到*/
        void signTrain(List<String> ids, SignTrainCallback trainR);

        interface SignTrainCallback {

            /*签到成功*/
            void onSignTrainSuccess();

            /*签到失败*/
            void onSignTrainFailure(int reason, String msg);

            /*网络错误*/
            void onSignTrainError(String msg);

        }

    }
}
