/*
 * Groups the interfaces for a parameterless load that returns three CourseInfo lists at once,
 * passed as currentCList, finishCList and hotCList in that order. MonthCourseListCallback uses the
 * same signature as the view, so the argument order must be kept when forwarding.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.CourseInfo;

import java.util.List;

public interface MonthCourseListContract {
    interface View {
        void getHomeCourseSuccess(List<CourseInfo> currentCList, List<CourseInfo> finishCList,
                List<CourseInfo> hotCList);

        void getHomeCourseFailure(int type, String msg);

        void getHomeCourseError(String msg);

    }

    interface Model {
        void getHomeCourse(MonthCourseListCallback coursePlanCallback);

        public interface MonthCourseListCallback {
            void getHomeCourseSuccess(List<CourseInfo> currentCList, List<CourseInfo> finishCList,
                                        List<CourseInfo> hotCList);

            void getHomeCourseFailure(int type, String msg);

            void getHomeCourseError(String msg);

        }
    }

    interface Presenter {
        void getHomeCourse();

    }
}
