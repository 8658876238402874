/*
 * Fetches a user's courses as a list of CourseInfo within a date range. User id, start and end
 * dates, page size and course type are all strings, so these signatures do not fix a date format.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.CourseInfo;

import java.util.List;

public interface UserCourseInfoContract {
    interface View {
        /*获取人员课程列表成功*/
        void getUserCourseSuccess(List<CourseInfo> reportInfo);

        /*获取人员课程列表失败*/
        void getUserCourseFailure(int reason, String message);

        /*网络错误*/
        void getUserCourseError(String message);
    }

    interface Presenter {
        /*获取人员课程列表*/
        void getUserCourse(String userId, String startDate, String endDate, String pageSize, String courseType);

    }

    interface Model {
        /*获取人员课程列表*/
        void getUserCourse(String userId, String startDate, String endDate, String pageSize, String courseType, UserCourseCallback userCourseCallback);

        interface UserCourseCallback {

            /*获取人员课程列表成功*/
            void getUserCourseSuccess(List<CourseInfo> reportInfo);

            /*获取人员课程列表失败*/
            void getUserCourseFailure(int reason, String message);

            /*网络错误*/
            void getUserCourseError(String message);
        }

    }
}
