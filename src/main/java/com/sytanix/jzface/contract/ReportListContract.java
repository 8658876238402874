/*
 * Defines a paged, filtered fetch of ReportInfo entries. Page index and size are ints here,
 * followed by a keyword, start and end times and a train id as strings.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.ReportInfo;

import java.util.List;

public interface ReportListContract {
    interface View {

        /*获取举报列表成功*/
        void getReportListSuccess(List<ReportInfo> recommendCourseList);

        /*获取举报列表失败*/
        void getReportListFailure(int reason, String message);

        /*网络错误*/
        void getReportListError(String message);
    }

    interface Presenter {
        /*获取举报列表*/
        void getReportList(int pageIndex, int pageSize, String keyword, String startTime, String endTime, String trainId);

    }

    interface Model {
        /*获取举报列表*/
        void getReportList(int pageIndex, int pageSize, String keyword, String startTime, String endTime, String trainId, ReportListCallback courseCategoryCallback);

        interface ReportListCallback {
            /*获取举报列表成功*/
            void getReportListSuccess(List<ReportInfo> reportInfo);

            /*获取举报列表失败*/
            void getReportListFailure(int reason, String message);

            /*网络错误*/
            void getReportListError(String message);
        }

    }
}
