/*
 * Requests a page of notices through a NoticeListModel and forwards the notice list, a failure
 * code and message, or an error string to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.Notice;
import com.sytanix.jzface.contract.NoticeListContract;
import com.sytanix.jzface.model.NoticeListModel;

import java.util.List;

public class NoticeListPresenter implements NoticeListContract.Presenter {
    private NoticeListContract.Model model;
    private NoticeListContract.View mView;

    public NoticeListPresenter(NoticeListContract.View view) {
        this.mView=view;
        model=new NoticeListModel();
    }

    @Override
    public void getNoticeList(String pageSize, String pagenumber) {
        // Page size comes before page number, both as strings, and they reach the model in that
        // order.
        model.getNoticeList(pageSize, pagenumber, new NoticeListContract.Model.NoticeListCallback() {
            @Override
            public void getNoticeListSuccess(List<Notice> list) {
                mView.getNoticeListSuccess(list);
            }

            @Override
            public void getNoticeListFailure(int code, String msg) {
                mView.getNoticeListFailure(code,msg);
            }

            @Override
            public void getNoticeListError(String error) {
                mView.getNoticeListError(error);
            }
        });
    }
}
