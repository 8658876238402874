/*
 * Loads a list of LearnRecordBean entries from a UserMonthCreditListModel with no arguments and
 * relays the list, the failure code and message, or an error string to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.LearnRecordBean;
import com.sytanix.jzface.contract.UserMonthCreditListContract;
import com.sytanix.jzface.model.UserMonthCreditListModel;

import java.util.List;

/** 个人学分学习情况列表*/
public class UserMonthCreditListPresenter implements UserMonthCreditListContract.Presenter {

    private UserMonthCreditListContract.View mView;
    private UserMonthCreditListContract.Model model;

    public UserMonthCreditListPresenter(UserMonthCreditListContract.View view){
        this.mView = view;
        this.model = new UserMonthCreditListModel();
    }

    @Override
    public void getUserMonthCreditList() {
        // With no paging or filter arguments, every call is the same request as far as this class
        // is concerned. The list is handed to the view as received, with no copy and no null
        // check.
        model.getUserMonthCreditList(new UserMonthCreditListContract.Model.UserMonthCreditListCallback() {
            @Override
            public void getUserMonthCreditListSuccess(List<LearnRecordBean> learningPeriodList) {
                mView.getUserMonthCreditListSuccess(learningPeriodList);
            }

            @Override
            public void getUserMonthCreditListFailure(int code, String msg) {
                mView.getUserMonthCreditListFailure(code, msg);
            }

            @Override
            public void getUserMonthCreditListError(String error) {
                mView.getUserMonthCreditListError(error);
            }
        });
    }
}
