/*
 * Fetches a UserInfo with no arguments: Presenter.getUserInfo takes none, and Model.getUserInfo
 * takes only a UserInfoCallback. One of three methods, shared by View and the callback, reports
 * the result.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.UserInfo;

public interface UserInfoContract {

    interface View {
        void getUserInfoSuccess(UserInfo userInfo);

        void getUserInfoFailure(int reason, String msg);

        void getUserInfoError(String msg);

    }

    interface Presenter {
        void getUserInfo();
    }

    interface Model {

        void getUserInfo(UserInfoCallback userInfoCallback);

        interface UserInfoCallback {

            void getUserInfoSuccess(UserInfo userInfo);

            void getUserInfoFailure(int reason, String msg);

            void getUserInfoError(String msg);

        }

    }
}
