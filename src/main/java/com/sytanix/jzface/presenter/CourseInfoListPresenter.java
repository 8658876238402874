/*
 * Fetches a filtered page of courses. It forwards credentials, page index and size, channel id,
 * course type, course name and an auth value to its own CourseInfoListModel. The result list,
 * coded failure or error is relayed to the view unchanged.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.contract.CourseInfoListContract;
import com.sytanix.jzface.model.CourseInfoListModel;

import java.util.List;

/**
 * 项目名称：JZFace
 * 类描述：课程列表
 */
public class CourseInfoListPresenter implements CourseInfoListContract.Presenter {

    /**
     * Must be non-null, since each callback calls it directly.
     */
    private CourseInfoListContract.View mView;
    private CourseInfoListContract.Model model;

    public CourseInfoListPresenter(CourseInfoListContract.View view) {
        this.mView = view;
        model = new CourseInfoListModel();
    }

    @Override
    public void getCourseList(String userid, String password, String pageindex, String pagesize, String chnnelid, String cType, String courseName, String cAuth) {
        // All eight filters are passed as strings in this order. Any empty or null handling is
        // left to the model.
        model.getCourseList(userid, password, pageindex, pagesize, chnnelid, cType, courseName, cAuth, new CourseInfoListContract.Model.CourseInfoListCallback() {
            @Override
            public void getCourseListSuccess(List<CourseInfo> list) {
                mView.getCourseListSuccess(list);
            }

            @Override
            public void getCourseListFailure(int code, String msg) {
                mView.getCourseListFailure(code, msg);
            }

            @Override
            public void getCourseListError(String error) {
                mView.getCourseListError(error);
            }
        });
    }
}
