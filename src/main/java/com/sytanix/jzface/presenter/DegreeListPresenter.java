/*
 * Fetches the degree list. It takes no arguments, asks a DegreeListModel built in the constructor,
 * and forwards its list, coded failure or error string to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.GetDegreeBean;
import com.sytanix.jzface.contract.DegreeListContract;
import com.sytanix.jzface.model.DegreeListModel;

import java.util.List;

/**
 * 项目名称：JZFace
 */
public class DegreeListPresenter implements DegreeListContract.Presenter {

    /**
     * Every outcome goes here, so it must be non-null.
     */
    private DegreeListContract.View mView;
    private DegreeListContract.Model model;

    public DegreeListPresenter(DegreeListContract.View view) {
        this.mView = view;
        model = new DegreeListModel();
    }

    @Override
    public void getDegreeList() {
        // The list items are GetDegreeBean, the same bean type GradeListPresenter receives.
        model.getDegreeList(new DegreeListContract.Model.DegreeListCallback() {
            @Override
            public void getDegreeListSuccess(List<GetDegreeBean> list) {
                mView.getDegreeListSuccess(list);
            }

            @Override
            public void getDegreeListFailure(int code, String msg) {
                mView.getDegreeListFailure(code, msg);
            }

            @Override
            public void getDegreeListError(String error) {
                mView.getDegreeListError(error);
            }
        });

    }
}
