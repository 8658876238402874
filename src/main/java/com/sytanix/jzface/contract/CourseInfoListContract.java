/*
 * Groups the interfaces for a filtered, paged list of CourseInfo. The presenter and model take the
 * same eight String filters in the same order, with the model adding only the callback, whose
 * three methods share the view's signatures.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.CourseInfo;

import java.util.List;

public interface CourseInfoListContract {
    interface View {
        void getCourseListSuccess(List<CourseInfo> courseInfolist);

        void getCourseListFailure(int type, String msg);

        void getCourseListError(String msg);

    }

    interface Model {
        /**
         * pageIndex comes before pageSize in this argument list.
         */
        void getCourseList(String key, String channelId, String type, String order, String pageIndex,
                String pageSize, String requiredDegreeId, String electiveDegreeId, CourseInfoListCallback courseInfoCallback);

        interface CourseInfoListCallback {
            void getCourseListSuccess(List<CourseInfo> courseInfolist);

            void getCourseListFailure(int type, String msg);

            void getCourseListError(String msg);

        }
    }

    interface Presenter {
        void getCourseList(String key, String channelId, String type, String order, String pageIndex,
                String pageSize, String requiredDegreeId, String electiveDegreeId);

    }
}
