/*
 * Loads paged lists of LocationInfo through a LocationListModel created in the constructor, with
 * two entry points: one calls the model's list method and the other its child-list method. Both
 * take the same paging, search and group arguments and report through the same three view methods.
 * As a result, the view cannot tell from a callback which of the two requests produced it.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.LocationInfo;
import com.sytanix.jzface.contract.LocationListContract;
import com.sytanix.jzface.model.LocationListModel;

import java.util.List;

public class LocationListPresenter implements LocationListContract.Presenter{
    private LocationListContract.Model model;
    private LocationListContract.View mView;

    public LocationListPresenter(LocationListContract.View view) {
        this.mView=view;
        model=new LocationListModel();
    }


    @Override
    public void getLocationList(int pageSize, int pageIndex, String searchKey, String groupId) {
        // pageSize comes before pageIndex and reaches the model in that order; both are int, so
        // swapping them at a call site would still compile.
        model.getLocationList(pageSize, pageIndex, searchKey, groupId, new LocationListContract.Model.LocationListCallback() {
            @Override
            public void getLocationListSuccess(List<LocationInfo> locations) {
                mView.getLocationListSuccess(locations);
            }

            @Override
            public void getLocationListFailure(int code, String msg) {
                mView.getLocationListFailure(code,msg);
            }

            @Override
            public void getLocationListError(String error) {
                mView.getLocationListError(error);
            }
        });
    }

    /**
     * Same as getLocationList except for the model method it calls; results land in
     * getLocationListSuccess exactly like a normal list load.
     */
    @Override
    public void getchildLocationList(int pageSize, int pageIndex, String searchKey, String groupId) {
        model.getchildLocationList(pageSize, pageIndex, searchKey, groupId, new LocationListContract.Model.LocationListCallback() {
            @Override
            public void getLocationListSuccess(List<LocationInfo> locations) {
                mView.getLocationListSuccess(locations);
            }

            @Override
            public void getLocationListFailure(int code, String msg) {
                mView.getLocationListFailure(code,msg);
            }

            @Override
            public void getLocationListError(String error) {
                mView.getLocationListError(error);
            }
        });
    }
}
