/*
 * Signs one user in to one training, passing user id, train id, a type, and longitude and
 * latitude, all as strings. Model adds a TrainSignInCallback. Success delivers a String named
 * data, failure delivers an int and a message, and error delivers a message alone.
 */
package com.sytanix.jzface.contract;

public interface TrainSignInContract {
    interface View {

        /*签到成功*/
        void trainSignInSuccess(String data);

        /*签到失败*/
        void trainSignInFailure(int reason, String msg);

        /*网络错误*/
        void trainSignInError(String msg);
    }

    interface Presenter {

        /*签到*/
        void trainSignIn(String userID, String trainID, String type, String lon, String lat);
    }

    interface Model {
        /*签到*/
        void trainSignIn(String userID, String trainID, String type, String lon, String lat, TrainSignInCallback trainR);

        interface TrainSignInCallback {

            /*签到成功*/
            void trainSignInSuccess(String data);

            /*签到失败*/
            void trainSignInFailure(int reason, String msg);

            /*网络错误*/
            void trainSignInError(String msg);

        }

    }
}
