/*
 * Forwards a user report request to SignSummaryViewModel, scoped by user, organisation, course, a
 * date type and a selected time. The outcome goes back to the view as received: one
 * SignWeekMonthInfo, a failure code with message, or an error message.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.SignWeekMonthInfo;
import com.sytanix.jzface.contract.SignSummaryViewContract;
import com.sytanix.jzface.model.SignSummaryViewModel;

public class SignSummaryViewPresenter implements SignSummaryViewContract.Presenter{
    private SignSummaryViewContract.Model model;
    private SignSummaryViewContract.View mView;
    public SignSummaryViewPresenter(SignSummaryViewContract.View view){
        this.mView = view;
        model = new SignSummaryViewModel();
    }

    @Override
    public void getSignUserReport(String userId, String orgId, String courseId, String dateType, String selectTime) {
        // All five arguments go to the model unchanged, with no checks here, so empty or null
        // values reach the model exactly as the caller gave them.
        model.getSignUserReport(userId, orgId, courseId, dateType, selectTime, new SignSummaryViewContract.Model.GetSignUserReportCallback() {
            @Override
            public void getSignUserReportSuccess(SignWeekMonthInfo signWeekMonthInfo) {
                mView.getSignUserReportSuccess(signWeekMonthInfo);
            }

            @Override
            public void getSignUserReportFailure(int errorCode, String errorMsg) {
                mView.getSignUserReportFailure(errorCode, errorMsg);
            }

            @Override
            public void getSignUserReportError(String errorMsg) {
                mView.getSignUserReportError(errorMsg);
            }
        });
    }
}
