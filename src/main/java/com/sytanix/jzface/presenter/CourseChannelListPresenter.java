/*
 * Loads the course channel list. It takes no arguments, queries a CourseChannelListModel created
 * in the constructor, and forwards the resulting list, coded failure or error to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.CourseChannelBean;
import com.sytanix.jzface.contract.CourseChannelListContract;
import com.sytanix.jzface.model.CourseChannelListModel;

import java.util.List;

/**
 * 项目名称：JZFace
 * 类描述：课程栏目
 */
public class CourseChannelListPresenter implements CourseChannelListContract.Presenter {

    /**
     * Receives each result, so it must be non-null.
     */
    private CourseChannelListContract.View mView;
    private CourseChannelListContract.Model model;

    public CourseChannelListPresenter(CourseChannelListContract.View view) {
        this.mView = view;
        model = new CourseChannelListModel();
    }

    @Override
    public void getChannelCourseList() {
        // Model callback names such as getChannelSuccess match the view methods one to one, and
        // each result goes straight through.
        model.getChannelCourseList(new CourseChannelListContract.Model.CourseChannelListCallback() {
            @Override
            public void getChannelSuccess(List<CourseChannelBean> list) {
                mView.getChannelSuccess(list);
            }

            @Override
            public void getChannelFailure(int code, String msg) {
                mView.getChannelFailure(code, msg);
            }

            @Override
            public void getChannelError(String error) {
                mView.getChannelError(error);
            }
        });
    }
}
