/*
 * Presenter that passes a paged, title-filtered psychological list request to
 * PsychologicalListModel and relays each model outcome unchanged to the view: the list on success,
 * a code with a message on failure, or an error string.
 */
package com.sytanix.jzface.presenter;

import com.sytanix.jzface.bean.PsychologicalInfoBean;
import com.sytanix.jzface.contract.PsychologicalListContract;
import com.sytanix.jzface.model.PsychologicalListModel;

import java.util.List;

public class PsychologicalListPresenter implements PsychologicalListContract.Presenter {
    private PsychologicalListContract.View mView;
    private PsychologicalListContract.Model model;
    public PsychologicalListPresenter(PsychologicalListContract.View view) {
        this.mView = view;
        // The presenter creates its own model, so each instance talks to a separate
        // PsychologicalListModel.
        this.model = new PsychologicalListModel();
    }

    @Override
    public void getPsychologicalList(String ComId, int page, String Title) {
        model.getPsychologicalList(ComId, page, Title, new PsychologicalListContract.Model.PsychologicalListCallback() {
            @Override
            public void getPsychologicalListSuccess(List<PsychologicalInfoBean> psychologicalList) {
                mView.getPsychologicalListSuccess(psychologicalList);
            }

            @Override
            public void getPsychologicalListFailure(int code, String msg) {
                mView.getPsychologicalListFailure(code,msg);
            }

            @Override
            public void getPsychologicalListError(String error) {
                mView.getPsychologicalListError(error);
            }
        });
    }
}
