/*
 * Declares the request and the three reply paths for a list of PsychologicalInfoBean entries.
 * Presenter takes a user id, an int type and a page size held as a string; Model takes those three
 * plus a PsychologicalListCallback.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.PsychologicalInfoBean;

import java.util.List;

public interface PsychologicalListContract {

    interface View {

        /*获取列表成功*/
        void getPsychologicalListSuccess(List<PsychologicalInfoBean> list);

        /*获取列表失败*/
        void getPsychologicalListFailure(int reason, String message);

        /*网络错误*/
        void getPsychologicalListError(String message);
    }

    interface Presenter {

        /*获取列表*/
        void getPsychologicalList(String userId, int psychologicalType, String pageSize);
    }

    interface Model {

        /*获取列表*/
        void getPsychologicalList(String userId, int psychologicalType, String pageSize, PsychologicalListCallback callback);

        /**
         * Mirrors View's three methods by name and parameter types, with only the success
         * parameter's name differing, so results can be handed across unchanged.
         */
        interface PsychologicalListCallback {
            /*获取列表成功*/
            void getPsychologicalListSuccess(List<PsychologicalInfoBean> psychologicalInfoBeans);

            /*获取列表失败*/
            void getPsychologicalListFailure(int reason, String message);

            /*网络错误*/
            void getPsychologicalListError(String message);
        }
    }
}
