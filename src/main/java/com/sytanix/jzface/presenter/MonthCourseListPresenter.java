/*
 * Loads home course data through a MonthCourseListModel in a single request. Its success delivers
 * three separate CourseInfo lists, which are forwarded to the view in the same order.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.contract.MonthCourseListContract;
import com.sytanix.jzface.model.MonthCourseListModel;

import java.util.List;

public class MonthCourseListPresenter implements MonthCourseListContract.Presenter{
    private MonthCourseListContract.Model model;
    private MonthCourseListContract.View mView;

    public MonthCourseListPresenter(MonthCourseListContract.View view) {
        this.mView=view;
        model=new MonthCourseListModel();
    }

    @Override
    public void getHomeCourse() {
        model.getHomeCourse(new MonthCourseListContract.Model.MonthCourseListCallback() {
            @Override
            public void getHomeCourseSuccess(List<CourseInfo> staticCourseInfos, List<CourseInfo> recommondCourseInfos, List<CourseInfo> lastestCourseInfos) {
                // The three lists are positional: staticCourseInfos, recommondCourseInfos, then
                // lastestCourseInfos. Swapping two here would compile but hand the view the wrong
                // list for a slot.
                mView.getHomeCourseSuccess(staticCourseInfos,recommondCourseInfos,lastestCourseInfos);
            }

            @Override
            public void getHomeCourseFailure(int code, String msg) {
                mView.getHomeCourseFailure(code,msg);
            }

            @Override
            public void getHomeCourseError(String error) {
                mView.getHomeCourseError(error);
            }
        });
    }
}
