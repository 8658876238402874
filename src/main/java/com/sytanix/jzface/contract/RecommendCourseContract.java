/*
 * Defines fetching recommended courses as a list of CourseInfo, keyed by a user id and a type
 * string. Model.getRecommendCourse takes the same two strings as Presenter plus a
 * RecommendCourseCallback. The callback's three methods share names and parameter types with
 * View's, so one object may serve as both.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.CourseInfo;

import java.util.List;

public interface RecommendCourseContract {
    interface View {

        /*获取推荐课程列表成功*/
        void getRecommendCourseSuccess(List<CourseInfo> recommendCourseList);

        /*获取推荐课程列表失败*/
        void getRecommendCourseFailure(int reason, String message);

        /*网络错误*/
        void getRecommendCourseError(String message);
    }

    interface Presenter {
        /*获取推荐课程列表*/
        void getRecommendCourse(String userId, String type);

    }

    interface Model {
        /*获取推荐课程列表*/
        void getRecommendCourse(String userId, String type, RecommendCourseCallback courseCategoryCallback);

        interface RecommendCourseCallback {
            /*获取推荐课程列表成功*/
            void getRecommendCourseSuccess(List<CourseInfo> recommendCourseList);

            /*获取推荐课程列表失败*/
            void getRecommendCourseFailure(int reason, String message);

            /*网络错误*/
            void getRecommendCourseError(String message);
        }

    }
}
