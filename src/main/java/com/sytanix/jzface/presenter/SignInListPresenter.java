/*
 * Presenter that forwards the user, company, title and start-time filters and the isAll flag to
 * SignInListModel, then passes the sign-in list, failure code with message, or error text straight
 * back to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.SignData;
import com.sytanix.jzface.contract.SignInListContract;
import com.sytanix.jzface.model.SignInListModel;

import java.util.List;

public class SignInListPresenter implements SignInListContract.Presenter {

    private SignInListContract.View view;
    private SignInListContract.Model model;
    public SignInListPresenter(SignInListContract.View view) {
        this.view = view;
        // The presenter creates its own model, so the view is its only dependency.
        this.model = new SignInListModel();
    }

    @Override
    public void getSignInList(String userId, boolean isAll, String comId, String Title, String startTime) {
        model.getSignInList(userId,isAll,comId,Title,startTime,new SignInListContract.Model.SignInListCallback() {
            @Override
            public void getSignInLisSuccess(List<SignData> signList) {
               view.getSignInLisSuccess(signList);
            }

            @Override
            public void getSignInListFailure(int code, String msg) {
               view.getSignInListFailure(code,msg);
            }

            @Override
            public void getSignInListError(String error) {
               view.getSignInListError(error);
            }

        });
    }
}
