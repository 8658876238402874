/*
 * Groups the interfaces for a parameterless load of a GetDegreeBean list, the same element type
 * DegreeListContract uses. GradeListCallback mirrors the view's success, failure and error methods
 * one for one.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.GetDegreeBean;

import java.util.List;

public interface GradeListContract {
    interface View {
        void getGradeListSuccess(List<GetDegreeBean> gradeBeanList);

        void getGradeListFailure(int type, String msg);

        void getGradeListError(String msg);

    }

    interface Model {
        void getGradeList(GradeListCallback gradeListCallback);

        interface GradeListCallback {
            void getGradeListSuccess(List<GetDegreeBean> gradeBeanList);

            void getGradeListFailure(int type, String msg);

            void getGradeListError(String msg);

        }
    }

    interface Presenter {
        void getGradeList();

    }
}
