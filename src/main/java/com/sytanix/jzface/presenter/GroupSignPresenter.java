/*
 * Requests two group reports through a GroupSignModel created in the constructor. One is a summary
 * delivered as a single GroupSignBean; the other is a detailed report delivered as a list of
 * PunchRecordBean. Each method passes its arguments to the model unchanged and forwards the
 * success, failure or error callback to the view with the same payload. Paging, date ranges and
 * sorting all travel as strings, so any parsing or checking of them happens outside this class.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.GroupSignBean;
import com.sytanix.jzface.bean.PunchRecordBean;
import com.sytanix.jzface.contract.GroupSignContract;
import com.sytanix.jzface.model.GroupSignModel;

import java.util.List;

public class GroupSignPresenter implements GroupSignContract.Presenter{
    private GroupSignContract.Model model;
    private GroupSignContract.View mView;
    public GroupSignPresenter(GroupSignContract.View view) {
        this.mView=view;
        model=new GroupSignModel();
    }

    @Override
    public void getSignGroupReport(String userId, String groupId, String StartDate, String EndDate, String PageIndex, String PageSize) {
        // The model's callback type uses the admin group report names, so a result for
        // getSignGroupReport arrives in getAdminGroupReportSuccess and reaches the view under that
        // name.
        model.getSignGroupReport(userId, groupId, StartDate, EndDate, PageIndex, PageSize, new GroupSignContract.Model.GetAdminGroupReportCallBack() {
            @Override
            public void getAdminGroupReportSuccess(GroupSignBean data) {
                mView.getAdminGroupReportSuccess(data);
            }

            @Override
            public void getAdminGroupReportFailure(int code, String msg) {
                mView.getAdminGroupReportFailure(code,msg);
            }

            @Override
            public void getAdminGroupReportError(String error) {
                mView.getAdminGroupReportError(error);
            }
        });
    }

    @Override
    public void GetAdminGroupDetailReport(String userId, String groupId, String StartDate, String EndDate, String PageIndex, String PageSize,String OrderField, String OrderType,String likeName) {
        // OrderField, OrderType and likeName are forwarded untouched, so nothing here decides sort
        // direction or name filtering. Keep the nine arguments in this order, because the strings
        // are positional and a swap would still compile.
        model.GetAdminGroupDetailReport(userId, groupId, StartDate, EndDate, PageIndex, PageSize,OrderField,OrderType,likeName, new GroupSignContract.Model.GetAdminGroupDetailReportCallBack() {
            @Override
            public void getAdminGroupDetailReportSuccess(List<PunchRecordBean> records) {
                mView.getAdminGroupDetailReportSuccess(records);
            }

            @Override
            public void getAdminGroupDetailReportFailure(int code, String msg) {
                mView.getAdminGroupDetailReportFailure(code,msg);
            }

            @Override
            public void getAdminGroupDetailReportError(String error) {
                mView.getAdminGroupDetailReportError(error);
            }
        });
    }
}
