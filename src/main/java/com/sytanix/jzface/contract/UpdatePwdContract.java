/*
 * Changes a password from an old and a new value, both strings, and takes no user id.
 * Model.updatePwd adds an UpdatePwdCallback. Success hands back a String named data, failure an
 * int and a message, and error a message.
 */
package com.sytanix.jzface.contract;

public interface UpdatePwdContract {

    interface View {
        void updatePwdSuccess(String data);

        /*修改密码失败*/
        void updatePwdFailure(int reason, String msg);

        /*网络错误*/
        void updatePwdError(String msg);
    }

    interface Presenter {

        /*修改密码*/
        void updatePwd(String oldPwd, String newPwd);
    }

    interface Model {
        /*修改密码*/
        void updatePwd(String oldPwd, String newPwd, UpdatePwdCallback updatePwdCallback);

        interface UpdatePwdCallback {

            void updatePwdSuccess(String data);

            /*修改密码失败*/
            void updatePwdFailure(int reason, String msg);

            /*网络错误*/
            void updatePwdError(String msg);

        }

    }
}
