/*
 * Presenter that forwards paging, category, start-time, title and company filters to
 * ReportListModel and relays the report list, failure code with message, or error text unchanged
 * to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.ReportInfo;
import com.sytanix.jzface.contract.ReportListContract;
import com.sytanix.jzface.model.ReportListModel;

import java.util.List;

public class ReportListPresenter implements ReportListContract.Presenter {
    private ReportListContract.View mView;
    private ReportListContract.Model model;

    public ReportListPresenter(ReportListContract.View view) {
        this.mView = view;
        // The presenter creates its own model, so the view is its only dependency.
        this.model = new ReportListModel();
    }

    @Override
    public void getReportList(int page, int pageSize, String Category, String StartTime, String Title, String ComId) {
        model.getReportList(page, pageSize, Category, StartTime, Title, ComId, new ReportListContract.Model.ReportListCallback() {
            @Override
            public void getReportListSuccess(List<ReportInfo> ReportList) {
                mView.getReportListSuccess(ReportList);
            }

            @Override
            public void getReportListFailure(int code, String msg) {
                mView.getReportListFailure(code, msg);
            }

            @Override
            public void getReportListError(String error) {
                mView.getReportListError(error);
            }
        });
    }
}
