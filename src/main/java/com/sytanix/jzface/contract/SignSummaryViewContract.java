/*
 * Defines fetching one sign-in summary for a user, a single SignWeekMonthInfo rather than a list.
 * Presenter takes the user id, a parent id, a region id, an organize id and a day string. Model
 * takes the same five in the same order plus a GetSignUserReportCallback.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.SignWeekMonthInfo;

public interface SignSummaryViewContract {
    interface View {
        /*获取签到概述成功*/
        void getSignUserReportSuccess(SignWeekMonthInfo reportInfo);

        /*获取签到概述失败*/
        void getSignUserReportFailure(int reason, String msg);

        /*网络错误*/
        void getSignUserReportError(String msg);
    }

    interface Presenter {
        /*获取签到概述*/
        void getSignUserReport(String userId,String parentId, String regionId, String organizeId, String strDay);
    }

    interface Model {
        /*获取签到概述*/
        void getSignUserReport(String userId,String parentId, String regionId, String organizeId, String strDay, GetSignUserReportCallback getSignUserReportCallback);

        interface GetSignUserReportCallback {
            /*获取签到概述成功*/
            void getSignUserReportSuccess(SignWeekMonthInfo reportInfo);

            /*获取签到概述失败*/
            void getSignUserReportFailure(int reason, String msg);

            /*网络错误*/
            void getSignUserReportError(String msg);

        }

    }
}
