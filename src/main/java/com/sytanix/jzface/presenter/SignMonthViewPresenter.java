/*
 * Relays a monthly sign-state request for a user, year and month to SignMonthViewModel. Whichever
 * of the three outcomes the model reports goes straight back to the view, unchanged. The presenter
 * keeps no state beyond the view it was built with and the model it creates.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.SingMonthStateInfo;
import com.sytanix.jzface.contract.SignMonthViewContract;
import com.sytanix.jzface.model.SignMonthViewModel;

import java.util.List;

public class SignMonthViewPresenter implements SignMonthViewContract.Presenter{
    private SignMonthViewContract.Model model;
    private SignMonthViewContract.View mView;
    /**
     * The model is created here rather than passed in, so each presenter owns its own
     * SignMonthViewModel and the view is the only outside dependency.
     */
    public SignMonthViewPresenter(SignMonthViewContract.View view){
        this.mView = view;
        this.model = new SignMonthViewModel();
    }

    @Override
    public void getMonthSignRule(String userId, String year, String month) {
        model.getMonthSignRule(userId, year, month, new SignMonthViewContract.Model.GetMonthSignRuleCallback() {
            @Override
            public void getMonthSignRuleSuccess(List<SingMonthStateInfo> singMonthStateInfos) {
                mView.getMonthSignRuleSuccess(singMonthStateInfos);
            }

            @Override
            public void getMonthSignRuleFailure(int errorCode, String errorMsg) {
                mView.getMonthSignRuleFailure(errorCode, errorMsg);
            }

            @Override
            public void getMonthSignRuleError(String errorMsg) {
                mView.getMonthSignRuleError(errorMsg);
            }
        });
    }
}
