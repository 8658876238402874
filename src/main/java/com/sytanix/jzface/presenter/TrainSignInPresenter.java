/*
 * Sends one sign-in, built from train id, user id, address, coordinate and sign photo strings, to
 * a TrainSignInModel and passes the reply to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.contract.TrainSignInContract;
import com.sytanix.jzface.model.TrainSignInModel;

/** 培训签到*/
public class TrainSignInPresenter implements TrainSignInContract.Presenter {

    private TrainSignInContract.View view;
    private TrainSignInContract.Model model;

    public TrainSignInPresenter(TrainSignInContract.View view){
        this.view = view;
        this.model = new TrainSignInModel();
    }


    @Override
    public void trainSignIn(String trainId, String userId, String address, String coordinate, String signPhoto) {
        // All five strings reach the model unchecked and in the order they arrive. Success passes
        // back a message string, while failure adds a numeric code before its message.
        model.trainSignIn(trainId, userId, address, coordinate, signPhoto, new TrainSignInContract.Model.TrainSignInCallback() {
            @Override
            public void trainSignInSuccess(String msg) {
                view.trainSignInSuccess(msg);
            }

            @Override
            public void trainSignInFailure(int code, String msg) {
                view.trainSignInFailure(code, msg);
            }

            @Override
            public void trainSignInError(String error) {
                view.trainSignInError(error);
            }
        });
    }
}
