/*
 * Serves two requests through a ManagerStudyModel: a list of regions as LocationBean objects, and
 * a month summary for a year, month and area name. The month summary is returned as a raw org.json
 * JSONObject. Each method gives the model its own callback and forwards success, failure or error
 * to the matching view method without changing the payload.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.LocationBean;
import com.sytanix.jzface.contract.ManagerStudyContract;
import com.sytanix.jzface.model.ManagerStudyModel;

import java.util.List;

import org.json.JSONObject;

public class ManagerStudyPresenter implements ManagerStudyContract.Presenter {
    private ManagerStudyContract.View view;
    private ManagerStudyContract.Model model;

    public ManagerStudyPresenter(ManagerStudyContract.View view) {
        this.view = view;
        this.model = new ManagerStudyModel();
    }

    @Override
    public void getRegionData() {
        // Region data takes no arguments, so repeated calls issue the same request each time.
        model.getRegionData(new ManagerStudyContract.Model.RegionDataCallback() {
            @Override
            public void getRegionDataSuccess(List<LocationBean> list) {
                view.getRegionDataSuccess(list);
            }

            @Override
            public void getRegionDataFailure(int code, String msg) {
                view.getRegionDataFailure(code, msg);
            }

            @Override
            public void getRegionDataError(String error) {
                view.getRegionDataError(error);
            }
        });
    }

    @Override
    public void getMonthSummary(String year, String month, String areaName) {
        // The summary stays a JSONObject all the way to the view, so reading its fields is the
        // view's job. Year and month are strings and are passed on without any range check here.
        model.getMonthSummary(year, month, areaName, new ManagerStudyContract.Model.MonthSummaryCallback() {
            @Override
            public void getMonthSummarySuccess(JSONObject data) {
                view.getMonthSummarySuccess(data);
            }

            @Override
            public void getMonthSummaryFailure(int code, String msg) {
                view.getMonthSummaryFailure(code, msg);
            }

            @Override
            public void getMonthSummaryError(String error) {
                view.getMonthSummaryError(error);
            }
        });
    }
}
