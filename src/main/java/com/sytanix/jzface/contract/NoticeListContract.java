/*
 * Groups three nested interfaces for fetching a page of Notice items. Presenter takes the page
 * index and size as strings, and Model takes the same two plus a NoticeListCallback. The callback
 * reports one of three outcomes, and its methods match View's names and parameter types exactly,
 * so one class can implement both.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.Notice;

import java.util.List;

public interface NoticeListContract {
    interface View {
        /*获取列表成功*/
        void getNoticeListSuccess(List<Notice> noticeList);

        /*获取列表失败*/
        void getNoticeListFailure(int reason, String message);

        /*网络错误*/
        void getNoticeListError(String message);

    }

    interface Presenter {
        /*获取列表*/
        void getNoticeList(String pageIndex, String pageSize);

    }

    interface Model {
        /*获取列表*/
        void getNoticeList(String pageIndex, String pageSize, NoticeListCallback noticeListCallback);

        interface NoticeListCallback {
            /*获取列表成功*/
            void getNoticeListSuccess(List<Notice> noticeList);

            /*获取列表失败*/
            void getNoticeListFailure(int reason, String message);

            /*网络错误*/
            void getNoticeListError(String message);
        }

    }
}
