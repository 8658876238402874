/*
 * Fetches a monthly credit ranking as a list of LearnRecordBean with no arguments, so these
 * signatures do not set which user or month applies.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.LearnRecordBean;

import java.util.List;

public interface UserMonthCreditListContract {
    interface View {

        /*获取个人月度学分排行列表成功*/
        void getUserMonthCreditListSuccess(List<LearnRecordBean> list);

        /*获取个人月度学分排行列表失败*/
        void getUserMonthCreditListFailure(int reason, String message);

        /*网络错误*/
        void getUserMonthCreditListError(String message);
    }

    interface Presenter {

        /*获取个人月度学分排行列表*/
        void getUserMonthCreditList();
    }

    interface Model {
        /*获取个人月度学分排行列表*/
        void getUserMonthCreditList(UserMonthCreditListCallback userMonthCreditListCallback);

        interface UserMonthCreditListCallback {
            /*获取个人月度学分排行列表成功*/
            void getUserMonthCreditListSuccess(List<LearnRecordBean> list);

            /*获取个人月度学分排行列表失败*/
            void getUserMonthCreditListFailure(int reason, String message);

            /*网络错误*/
            void getUserMonthCreditListError(String message);

        }

    }
}
