/*
 * Groups the interfaces for a paged list of ExamListInfo for one course id, filtered by keywords.
 * The model's ExamListCallback repeats the view's three result methods, and the presenter takes
 * the same four strings without the callback.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.ExamListInfo;

import java.util.List;

public interface ExamListContract {
    interface View {
        void getExamListSuccess(List<ExamListInfo> examListInfoList);

        void getExamListFailure(int type, String msg);

        void getExamListError(String msg);

    }

    interface Model {
        /**
         * pageSize precedes pageIndex here, the reverse of the order in CourseInfoListContract.
         */
        void getExamList(String courseId, String keyWords, String pageSize,
                String pageIndex, ExamListCallback examListCallback);

        interface ExamListCallback {
            void getExamListSuccess(List<ExamListInfo> examListInfoList);

            void getExamListFailure(int type, String msg);

            void getExamListError(String msg);
        }
    }

    interface Presenter {
        void getExamList(String courseId, String keyWords, String pageSize, String pageIndex);

    }
}
