/*
 * Fetches a list of Link items for a type and product id through a LinkListModel built in the
 * constructor. The model's success, failure or error callback passes straight through to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.Link;
import com.sytanix.jzface.contract.LinkListContract;
import com.sytanix.jzface.model.LinkListModel;

import java.util.List;

public class LinkListPresenter implements LinkListContract.Presenter {
    private LinkListContract.Model model;
    private LinkListContract.View mView;

    public LinkListPresenter(LinkListContract.View view) {
        this.mView=view;
        model=new LinkListModel();
    }

    @Override
    public void getLink(String type, String ProductId) {
        // A new anonymous callback is created for each request, so overlapping calls each report
        // back on their own, in whatever order the model completes them.
        model.getLink(type, ProductId, new LinkListContract.Model.LinkListCallback() {
            @Override
            public void getListSuccess(List<Link> list) {
                mView.getListSuccess(list);
            }

            @Override
            public void getListFailure(int code, String msg) {
                mView.getListFailure(code,msg);
            }

            @Override
            public void getListError(String error) {
                mView.getListError(error);
            }
        });
    }
}
