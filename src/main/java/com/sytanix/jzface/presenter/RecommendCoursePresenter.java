/*
 * Presenter that requests recommended courses of a given type and count from RecommendCourseModel,
 * and hands the course list, failure code with message, or error text straight back to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.contract.RecommendCourseContract;
import com.sytanix.jzface.model.RecommendCourseModel;

import java.util.List;

public class RecommendCoursePresenter implements RecommendCourseContract.Presenter {
    private RecommendCourseContract.View mView;
    private RecommendCourseContract.Model model;
    public RecommendCoursePresenter(RecommendCourseContract.View view) {
        this.mView = view;
        // The presenter creates its own model, so the view is its only dependency.
        this.model = new RecommendCourseModel();
    }

    @Override
    public void getRecommendCourse(String CourseType, String Count) {
        model.getRecommendCourse(CourseType, Count, new RecommendCourseContract.Model.RecommendCourseCallback() {
            @Override
            public void getRecommendCourseSuccess(List<CourseInfo> courseList) {
                mView.getRecommendCourseSuccess(courseList);
            }

            @Override
            public void getRecommendCourseFailure(int code, String msg) {
                mView.getRecommendCourseFailure(code,msg);
            }

            @Override
            public void getRecommendCourseError(String error) {
                mView.getRecommendCourseError(error);
            }
        });
    }
}
