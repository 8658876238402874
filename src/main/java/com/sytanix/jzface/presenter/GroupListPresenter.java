/*
 * Fetches a group list for a group id and search key by passing the request to a GroupListModel
 * built in the constructor. Whichever of the model's three callbacks fires (success with data,
 * failure with a code and message, or error text) goes straight to the view given at construction.
 * The presenter holds only the view and model references, so each call is independent of earlier
 * ones.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.GetDegreeBean;
import com.sytanix.jzface.contract.GroupListContract;
import com.sytanix.jzface.model.GroupListModel;

import java.util.List;

public class GroupListPresenter implements GroupListContract.Presenter{
    private GroupListContract.Model model;
    private GroupListContract.View mView;

    public GroupListPresenter(GroupListContract.View view) {
        this.mView=view;
        model=new GroupListModel();
    }

    @Override
    public void getGroupList(String groupId, String searchkey) {
        model.getGroupList(groupId, searchkey, new GroupListContract.Model.GroupListCallback() {
            @Override
            public void getGroupListSuccess(String groupId, String searchkey, List<GetDegreeBean> datas) {
                // The model hands the group id and search key back with the data, and both are
                // forwarded unchanged to the view.
                mView.getGroupListSuccess(groupId,searchkey,datas);
            }

            @Override
            public void getGroupListFailure(int code, String msg) {
                mView.getGroupListFailure(code,msg);
            }

            @Override
            public void getGroupListError(String error) {
                mView.getGroupListError(error);
            }
        });
    }
}
