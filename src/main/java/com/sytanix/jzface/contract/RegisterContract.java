/*
 * Carries a registration request of eight strings, from user name through an org code, from
 * Presenter to Model, which also takes a RegisterCallback.
 */
package com.sytanix.jzface.contract;

public interface RegisterContract {
    interface View {
        void onRegisterSuccess();

        void onRegisterFailure(int reason, String msg);

        void onRegisterError(String msg);

    }

    interface Presenter {

        void register(String userName, String mobileNumber, String password, String code, String email, String sex, String userType, String orgCode);
    }

    interface Model {
        /**
         * Takes the same eight parameters in the same order as Presenter.register; since all of
         * them are String, swapping two would still compile.
         */
        void register(String userName, String mobileNumber, String password, String code, String email, String sex, String userType, String orgCode, RegisterCallback registerCallback);

        interface RegisterCallback {

            void onRegisterSuccess();

            void onRegisterFailure(int reason, String msg);

            void onRegisterError(String msg);

        }

    }
}
