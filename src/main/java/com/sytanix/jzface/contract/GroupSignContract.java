/*
 * Groups the interfaces for two group reports: a summary returned as one GroupSignBean and a
 * detail list of PunchRecordBean. Each report has its own model callback, and the view implements
 * both outcome sets. Presenter and model calls have the same number of string arguments but
 * different parameter names, so arguments line up only by position.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.GroupSignBean;
import com.sytanix.jzface.bean.PunchRecordBean;

import java.util.List;

public interface GroupSignContract {

    interface View {
        void getAdminGroupReportSuccess(GroupSignBean groupSignBean);

        void getAdminGroupReportFailure(int type, String msg);

        void getAdminGroupReportError(String msg);

        void getAdminGroupDetailReportSuccess(List<PunchRecordBean> punchRecordBeanList);

        void getAdminGroupDetailReportFailure(int type, String msg);

        void getAdminGroupDetailReportError(String msg);

    }

    interface Model {
        /**
         * Six strings precede the callback; the presenter's version also takes six but names the
         * first two managerId and date instead of filterType and filtertime.
         */
        void getSignGroupReport(String filterType, String filtertime, String groupId,
                                        String pageIndex, String pageSize,String key, GetAdminGroupReportCallBack getSignGroupReportCallBack);

        interface GetAdminGroupReportCallBack {
            void getAdminGroupReportSuccess(GroupSignBean groupSignBean);

            void getAdminGroupReportFailure(int type, String msg);

            void getAdminGroupReportError(String msg);

        }

        /**
         * Shares its nine string positions with the presenter method of the same name; the last
         * two are named tableorder and sort here, key and direction there.
         */
        void GetAdminGroupDetailReport(String siteId ,String userId, String date, String group,
                String punchStatus, String page, String limit, String tableorder, String sort, GetAdminGroupDetailReportCallBack getAdminGroupDetailReportCallBack);

        interface GetAdminGroupDetailReportCallBack {
            void getAdminGroupDetailReportSuccess(List<PunchRecordBean> punchRecordBeanList);

            void getAdminGroupDetailReportFailure(int type, String msg);

            void getAdminGroupDetailReportError(String msg);

        }
    }

    interface Presenter {
        void getSignGroupReport( String managerId,String date, String group,
                                         String page, String limit, String key);

        /**
         * @param siteId      站点ID
         * @param userId      用户ID
         * @param date        日期
         * @param groupId     分组ID
         * @param punchStatus 打卡状态
         * @param page        页码
         * @param limit       每页条目数
         * @param key         排序字段
         * @param direction   排序方向
         */
        void GetAdminGroupDetailReport(String siteId, String userId, String date, String groupId,
                String punchStatus, String page, String limit, String key, String direction);

    }
}
