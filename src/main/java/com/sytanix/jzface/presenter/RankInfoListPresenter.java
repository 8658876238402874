/*
 * Presenter that forwards a company id and a time argument to RankInfoListModel and passes the
 * returned rank list, failure code with message, or error text unchanged to the view.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.RankInfo;
import com.sytanix.jzface.contract.RankInfoListContract;
import com.sytanix.jzface.model.RankInfoListModel;

import java.util.List;

public class RankInfoListPresenter implements RankInfoListContract.Presenter {
    private RankInfoListContract.View mView;
    private RankInfoListContract.Model model;
    public RankInfoListPresenter(RankInfoListContract.View view) {
        this.mView = view;
        // The presenter creates its own model, so the view is its only dependency.
        this.model = new RankInfoListModel();
    }

    @Override
    public void getRankInfoList(String ComId, String times) {
        model.getRankInfoList(ComId, times, new RankInfoListContract.Model.RankInfoListCallback() {
            @Override
            public void getRankInfoListSuccess(List<RankInfo> rankInfoList) {
                mView.getRankInfoListSuccess(rankInfoList);
            }

            @Override
            public void getRankInfoListFailure(int code, String msg) {
                mView.getRankInfoListFailure(code,msg);
            }

            @Override
            public void getRankInfoListError(String error) {
                mView.getRankInfoListError(error);
            }
        });
    }
}
