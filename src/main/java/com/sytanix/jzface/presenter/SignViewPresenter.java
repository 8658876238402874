/*
 * Connects the sign screen to SignViewModel for two requests: recording a sign at a latitude,
 * longitude and code, and loading the sign rules for a type and code. Each request gets its own
 * callback, which forwards success, failure with a code, or error straight to the matching view
 * method.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.SignViewInfo;
import com.sytanix.jzface.contract.SignViewContract;
import com.sytanix.jzface.model.SignViewModel;

import java.util.List;

public class SignViewPresenter implements SignViewContract.Presenter{
    private SignViewContract.Model model;
    private SignViewContract.View mView;
    public SignViewPresenter(SignViewContract.View view){
        this.mView = view;
        this.model = new SignViewModel();
    }

    @Override
    public void addSign(String lat, String lng, String code) {
        // Coordinates arrive as strings and are forwarded untouched; a successful sign carries no
        // data, so the view only learns that it worked.
        model.addSign(lat, lng, code, new SignViewContract.Model.AddSignCallback() {
            @Override
            public void addSignSuccess() {
                mView.addSignSuccess();
            }

            @Override
            public void addSignFailure(int errorCode, String errorMsg) {
                mView.addSignFailure(errorCode, errorMsg);
            }

            @Override
            public void addSignError(String errorMsg) {
                mView.addSignError(errorMsg);
            }
        });
    }

    @Override
    public void getSignRule(String type, String code) {
        // Rules come back as a list of SignViewInfo, handed to the view without filtering or
        // reordering.
        model.getSignRule(type, code, new SignViewContract.Model.GetSignRuleCallback() {
            @Override
            public void getSignRuleSuccess(List<SignViewInfo> signViewInfo) {
                mView.getSignRuleSuccess(signViewInfo);
            }

            @Override
            public void getSignRuleFailure(int errorCode, String errorMsg) {
                mView.getSignRuleFailure(errorCode, errorMsg);
            }

            @Override
            public void getSignRuleError(String errorMsg) {
                mView.getSignRuleError(errorMsg);
            }
        });
    }
}
