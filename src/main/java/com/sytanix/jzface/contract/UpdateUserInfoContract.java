/*
 * Defines the three roles for editing a user's profile. The presenter takes twelve text fields,
 * and the model method takes the same twelve plus a callback. That callback's three outcomes
 * (success, a server failure with code and message, or a network error) mirror the view's three
 * methods one for one.
 */
package com.sytanix.jzface.contract;

/**
 * 修改基本信息
 */
public interface UpdateUserInfoContract {

    interface View {
        /*修改成功*/
        void onUpdateUserInfoSuccess();

        /*修改失败*/
        void onUpdateUserInfoFailure(int code, String msg);

        /*网络错误*/
        void onUpdateUserInfoError(String msg);
    }

    interface Presenter {
        /*修改基本信息*/
        void updateUserInfo(String trueName, String deptment, String idcard, String email, String grade, String speciality,
                            String sex, String national, String diploma, String politicsStatus, String birthday, String phone);
    }

    interface Model {
        /*修改基本信息*/
        void updateUserInfo(String trueName, String deptment, String idcard, String email, String grade, String speciality,
                            String sex, String national, String diploma, String politicsStatus, String birthday, String phone,
                            UpdateUserInfoCallback callback);

        interface UpdateUserInfoCallback {
            void onUpdateUserInfoSuccess();

            void onUpdateUserInfoFailure(int code, String msg);

            void onUpdateUserInfoError(String msg);
        }
    }
}
