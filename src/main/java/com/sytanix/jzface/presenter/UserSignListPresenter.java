/*
 * Requests one page of UserSignListBean records for a given pxbId from a UserSignListModel and
 * returns the list, a failure code and message, or an error string to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.UserSignListBean;
import com.sytanix.jzface.contract.UserSignListContract;
import com.sytanix.jzface.model.UserSignListModel;

import java.util.List;

/** 签到列表*/
public class UserSignListPresenter implements UserSignListContract.Presenter {

    private UserSignListContract.View mView;
    private UserSignListContract.Model model;

    public UserSignListPresenter(UserSignListContract.View view){
        this.mView = view;
        this.model = new UserSignListModel();
    }

    @Override
    public void getSignUserList(String pxbId, String pageNo, String pageSize) {
        // pxbId, pageNo and pageSize are strings passed through untouched. Nothing here tracks the
        // current page, so a caller moving to the next page must supply the new page number
        // itself.
        model.getSignUserList(pxbId, pageNo, pageSize, new UserSignListContract.Model.GetSignUserListCallback() {
            @Override
            public void getSignUserListSuccess(List<UserSignListBean> userSignListBeanList) {
                mView.getSignUserListSuccess(userSignListBeanList);
            }

            @Override
            public void getSignUserListFailure(int code, String msg) {
                mView.getSignUserListFailure(code, msg);
            }

            @Override
            public void getSignUserListError(String error) {
                mView.getSignUserListError(error);
            }
        });
    }
}
