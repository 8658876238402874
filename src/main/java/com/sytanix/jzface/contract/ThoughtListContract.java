/*
 * Defines a paged, filtered fetch of ThoughtInfo entries. Page index and size are ints; the
 * keyword and the start and end times are strings.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.ThoughtInfo;

import java.util.List;

public interface ThoughtListContract {
    interface View {
        /*获取心得列表成功*/
        void getThoughtListSuccess(List<ThoughtInfo> thoughtInfo);

        /*获取心得列表失败*/
        void getThoughtListFailure(int reason, String message);

        /*网络错误*/
        void getThoughtListError(String message);
    }

    interface Presenter {
        /*获取心得列表*/
        void getThoughtList(int pageIndex, int pageSize, String keyword, String startTime, String endTime);

    }

    interface Model {

        /*获取心得列表*/
        void getThoughtList(int pageIndex, int pageSize, String keyword, String startTime, String endTime, ThoughtListCallback thoughtListCallback);

        interface ThoughtListCallback {
            /*获取心得列表成功*/
            void getThoughtListSuccess(List<ThoughtInfo> reportInfo);

            /*获取心得列表失败*/
            void getThoughtListFailure(int reason, String message);

            /*网络错误*/
            void getThoughtListError(String message);
        }

    }
}
