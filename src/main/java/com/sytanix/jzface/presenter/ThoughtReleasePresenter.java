/*
 * Asks ThoughtReleaseModel for a page of entries by year and student and forwards the outcome to
 * the view. The success payload is a list of LocationInfo objects, passed on as received; failure
 * carries a code and message, and error a message alone.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.LocationInfo;
import com.sytanix.jzface.contract.ThoughtReleaseContract;
import com.sytanix.jzface.model.ThoughtReleaseModel;

import java.util.List;

public class ThoughtReleasePresenter implements ThoughtReleaseContract.Presenter{
    private ThoughtReleaseContract.Model model;
    private ThoughtReleaseContract.View mView;
    public ThoughtReleasePresenter(ThoughtReleaseContract.View view){
        this.mView = view;
        model = new ThoughtReleaseModel();
    }
    @Override
    public void getThoughtRelease(int page, int pagesize, String year, String studentId) {
        // Unlike the list presenter, no organisation id is sent; paging values are forwarded
        // without range checks.
        model.getThoughtRelease(page, pagesize, year, studentId, new ThoughtReleaseContract.Model.ThoughtReleaseCallback() {
            @Override
            public void getThoughtReleaseSuccess(List<LocationInfo> locationInfos) {
                mView.getThoughtReleaseSuccess(locationInfos);
            }

            @Override
            public void getThoughtReleaseFailure(int errorCode, String errorMsg) {
                mView.getThoughtReleaseFailure(errorCode, errorMsg);
            }

            @Override
            public void getThoughtReleaseError(String errorMsg) {
                mView.getThoughtReleaseError(errorMsg);

            }
        });
    }
}
