/*
 * Groups the interfaces for two operations on a course's comments: fetching a page of them and
 * posting a new one. Each operation has its own model callback, and the view implements both
 * outcome sets. The list success passes the total as a String alongside the CourseCommentBean
 * page.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.CourseCommentBean;

import java.util.List;

public interface CourseCommentListContract {
    interface View {
        void getCourseCommentListSuccess(String total, List<CourseCommentBean> courseCommentBeans);

        void getCourseCommentListFailure(int type, String msg);

        void getCourseCommentListError(String msg);

        void onAddCourseCommentSuccess();

        void onAddCourseCommentFailure(int type, String msg);

        void onAddCourseCommentError(String msg);

    }

    interface Model {
        void getCourseCommentList(String courseId, String pageIndex, String pageSize, String key, CourseCommentListCallback courseCommentListCallback);

        interface CourseCommentListCallback {
            void getCourseCommentListSuccess(String total, List<CourseCommentBean> courseCommentBeans);

            void getCourseCommentListFailure(int type, String msg);

            void getCourseCommentListError(String msg);

        }

        /**
         * Rate is the only int argument in this contract; every other request value is passed as a
         * String.
         */
        void addCourseComment(String courseId, String content, int rate, CourseCommentAddCallback commentAddCallback);

        interface CourseCommentAddCallback {

            void onAddCourseCommentSuccess();

            void onAddCourseCommentFailure(int type, String msg);

            void onAddCourseCommentError(String msg);

        }
    }

    interface Presenter {
        void getCourseCommentList(String courseId, String pageIndex, String pageSize, String key);

        void addCourseComment(String courseId, String content, int rate);

    }
}
