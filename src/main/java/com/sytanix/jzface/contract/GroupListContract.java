/*
 * Groups the interfaces for loading a GetDegreeBean list for a user id and a name. The success
 * method hands userId and name back together with the list, so the view receives the request
 * values alongside the result.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.GetDegreeBean;

import java.util.List;

public interface GroupListContract {
    interface View {
        void getGroupListSuccess(String userId, String name, List<GetDegreeBean> groupBeanList);

        void getGroupListFailure(int type, String msg);

        void getGroupListError(String msg);

    }

    interface Model {
        void getGroupList(String userId, String name, GroupListCallback groupListCallback);

        interface GroupListCallback {
            void getGroupListSuccess(String userId, String name, List<GetDegreeBean> groupBeanList);

            void getGroupListFailure(int type, String msg);

            void getGroupListError(String msg);

        }
    }

    interface Presenter {
        void getGroupList(String userId, String name);

    }
}
