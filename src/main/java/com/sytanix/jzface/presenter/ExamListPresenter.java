/*
 * Loads the exam list. It passes an id, key, type and show type to its own ExamListModel and
 * relays the model's list, coded failure or error to the view without changes.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.ExamListInfo;
import com.sytanix.jzface.contract.ExamListContract;
import com.sytanix.jzface.model.ExamListModel;

import java.util.List;

/**
 * 项目名称：JZFace
 * 类描述：考试列表
 */
public class ExamListPresenter implements ExamListContract.Presenter {

    /**
     * Must be non-null; each callback calls it directly.
     */
    private ExamListContract.View mView;
    private ExamListContract.Model model;

    public ExamListPresenter(ExamListContract.View view) {
        this.mView = view;
        model = new ExamListModel();
    }

    @Override
    public void getExamList(String id, String Key, String Type, String showType) {
        // The four filter strings reach the model in this order and are not checked or altered
        // here.
        model.getExamList(id, Key, Type, showType, new ExamListContract.Model.ExamListCallback() {
            @Override
            public void getExamListSuccess(List<ExamListInfo> list) {
                mView.getExamListSuccess(list);
            }

            @Override
            public void getExamListFailure(int code, String msg) {
                mView.getExamListFailure(code, msg);
            }

            @Override
            public void getExamListError(String error) {
                mView.getExamListError(error);
            }
        });
    }
}
