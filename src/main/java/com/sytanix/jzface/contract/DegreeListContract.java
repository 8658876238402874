/*
 * Groups the interfaces for a parameterless load of GetDegreeBean entries. The model's
 * DegreeListCallback mirrors the view's success, failure and error methods; GradeListContract and
 * GroupListContract also deliver GetDegreeBean lists.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.GetDegreeBean;

import java.util.List;

public interface DegreeListContract {
    interface View {
        void getDegreeListSuccess(List<GetDegreeBean> degreeBeanList);

        void getDegreeListFailure(int type, String msg);

        void getDegreeListError(String msg);

    }

    interface Model {
        void getDegreeList(DegreeListCallback degreeListCallback);

        interface DegreeListCallback {
            void getDegreeListSuccess(List<GetDegreeBean> degreeBeanList);

            void getDegreeListFailure(int type, String msg);

            void getDegreeListError(String msg);

        }
    }

    interface Presenter {
        void getDegreeList();

    }
}
