/*
 * Requests one page of thought entries, filtered by year, student and organisation, from
 * ThoughtListModel. The resulting ThoughtInfo list, or the failure or error details, goes back to
 * the view unchanged.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.ThoughtInfo;
import com.sytanix.jzface.contract.ThoughtListContract;
import com.sytanix.jzface.model.ThoughtListModel;

import java.util.List;

public class ThoughtListPresenter implements ThoughtListContract.Presenter{
    private ThoughtListContract.Model model;
    private ThoughtListContract.View mView;
    public ThoughtListPresenter(ThoughtListContract.View view){
        this.mView = view;
        model = new ThoughtListModel();
    }

    @Override
    public void getThoughtList(int page, int pagesize, String year, String studentId, String orgId) {
        // page and pagesize are passed through without range checks, so a zero or negative value
        // reaches the model as it is.
        model.getThoughtList(page, pagesize, year, studentId, orgId, new ThoughtListContract.Model.ThoughtListCallback() {
            @Override
            public void getThoughtListSuccess(List<ThoughtInfo> thoughtInfos) {
                mView.getThoughtListSuccess(thoughtInfos);
            }

            @Override
            public void getThoughtListFailure(int errorCode, String errorMsg) {
                mView.getThoughtListFailure(errorCode, errorMsg);
            }

            @Override
            public void getThoughtListError(String errorMsg) {
                mView.getThoughtListError(errorMsg);
            }
        });
    }
}
