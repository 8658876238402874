/*
 * Defines fetching sign-in records as a SignData list, filtered by user id, keyword, train id and
 * type strings, plus a boolean named pageSize. The error method takes one string named errorCode;
 * failure takes an int code and a msg.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.SignData;

import java.util.List;

public interface SignInListContract {
    interface View {

        void getSignInLisSuccess(List<SignData> data);

        void getSignInListError(String errorCode);

        void getSignInListFailure(int code, String msg);
    }

    interface Presenter {
        /*获取签到列表*/
        void getSignInList(String userId, boolean pageSize, String keyword, String trainId, String type);
    }

    interface Model {

        void getSignInList(String userId, boolean pageSize, String keyword, String trainId, String type, SignInListCallback callback);

        interface SignInListCallback {
            void getSignInLisSuccess(List<SignData> signDataList);

            void getSignInListError(String errorCode);

            void getSignInListFailure(int code, String msg);
        }
    }


}
