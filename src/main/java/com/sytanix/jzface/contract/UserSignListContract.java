/*
 * Fetches users' sign-in entries as a list of UserSignListBean for a user id, a day and a user
 * type, all strings. Model.getSignUserList adds a GetSignUserListCallback. Its three methods share
 * names and parameter types with View's, so one class could implement both with one set of
 * methods.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.UserSignListBean;

import java.util.List;

public interface UserSignListContract {

    interface View {
        /*获取用户签到列表*/
        void getSignUserListSuccess(List<UserSignListBean> reportInfo);

        /*获取用户签到列表失败*/
        void getSignUserListFailure(int reason, String msg);

        /*网络错误*/
        void getSignUserListError(String msg);
    }

    interface Presenter {
        /*获取用户签到列表*/
        void getSignUserList(String userId, String day, String userType);
    }

    interface Model {
        /*获取用户签到列表*/
        void getSignUserList(String userId, String day, String userType, GetSignUserListCallback userListCallback);

        interface GetSignUserListCallback {
            /*获取用户签到列表成功*/
            void getSignUserListSuccess(List<UserSignListBean> reportInfo);

            /*获取用户签到列表失败*/
            void getSignUserListFailure(int reason, String msg);

            /*网络错误*/
            void getSignUserListError(String msg);

        }

    }
}
