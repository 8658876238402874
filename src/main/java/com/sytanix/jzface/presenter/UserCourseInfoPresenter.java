/*
 * Requests a page of CourseInfo records for a user from a UserCourseInfoModel, along with a gain
 * status and a quarter id, and returns the list, or the failure and error details, to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.contract.UserCourseInfoContract;
import com.sytanix.jzface.model.UserCourseInfoModel;

import java.util.List;

/** 个人学分*/
public class UserCourseInfoPresenter implements UserCourseInfoContract.Presenter {

    private UserCourseInfoContract.View mView;
    private UserCourseInfoContract.Model model;

    public UserCourseInfoPresenter(UserCourseInfoContract.View view){
        this.mView = view;
        this.model = new UserCourseInfoModel();
    }


    @Override
    public void getUserCourse(String userId, String gainStatus, String pageNo, String pageSize, String quarterId) {
        // All five arguments are strings and reach the model unchanged and in declared order;
        // pageNo and pageSize are not parsed or bounded here.
        model.getUserCourse(userId, gainStatus, pageNo, pageSize, quarterId, new UserCourseInfoContract.Model.UserCourseCallback() {
            @Override
            public void getUserCourseSuccess(List<CourseInfo> courseInfoList) {
                mView.getUserCourseSuccess(courseInfoList);
            }

            @Override
            public void getUserCourseFailure(int code, String msg) {
                mView.getUserCourseFailure(code, msg);
            }

            @Override
            public void getUserCourseError(String error) {
                mView.getUserCourseError(error);
            }
        });
    }
}
