/*
 * Loads the grade or stage list. It asks its own GradeListModel, with no arguments, and relays the
 * list, coded failure or error to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.GetDegreeBean;
import com.sytanix.jzface.contract.GradeListContract;
import com.sytanix.jzface.model.GradeListModel;

import java.util.List;

/**
 * 项目名称：JZFace
 * 类描述：阶段列表获取
 */
public class GradeListPresenter implements GradeListContract.Presenter {

    /**
     * Must be non-null, since each callback calls it directly.
     */
    private GradeListContract.View mView;
    private GradeListContract.Model model;

    public GradeListPresenter(GradeListContract.View view) {
        this.mView = view;
        model = new GradeListModel();
    }

    @Override
    public void getGradeList() {
        // Items arrive as GetDegreeBean, the same type DegreeListPresenter gets, so one adapter
        // may serve both lists.
        model.getGradeList(new GradeListContract.Model.GradeListCallback() {
            @Override
            public void getGradeListSuccess(List<GetDegreeBean> list) {
                mView.getGradeListSuccess(list);
            }

            @Override
            public void getGradeListFailure(int code, String msg) {
                mView.getGradeListFailure(code, msg);
            }

            @Override
            public void getGradeListError(String error) {
                mView.getGradeListError(error);
            }
        });

    }
}
