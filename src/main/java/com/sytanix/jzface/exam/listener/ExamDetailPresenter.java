/*
 * Connects the exam-detail view to ExamDetailDataSource and relays each data-source callback to
 * the matching view method with its arguments unchanged. The constructor builds its own data
 * source and registers itself through setPresenter, so the view must be ready for that call during
 * construction. Names shift between layers: onGetExamFailure becomes onGetExamFail, and
 * onSubmitFailure becomes onSubmitAnswerFail.
 */
package com.sytanix.jzface.exam.listener;

import com.sytanix.jzface.bean.AnSwerInfo;
import com.sytanix.jzface.bean.examresult.ExamResultBean;

import java.util.List;

import org.json.JSONObject;

public class ExamDetailPresenter implements ExamDetailContract.Presenter {
    private ExamDataSource mExamDetailDataSource;
    private ExamDetailContract.View mView;

    public ExamDetailPresenter(ExamDetailContract.View view) {
        mView = view;
        mExamDetailDataSource = new ExamDetailDataSource();
        // Called last, after both fields are set, so a view that uses the presenter inside
        // setPresenter finds it complete.
        mView.setPresenter(this);
    }

    @Override
    public void requestExamDetail(String examDetailId, String ticket) {
        // The ticket goes in as the data source's extra argument; the ticket delivered on success
        // is the one read from the reply.
        mExamDetailDataSource.requestExam(examDetailId, ticket, new ExamDataSource.ExamCallback() {
            @Override
            public void onGetExamSuccess(List<AnSwerInfo> answerInfos, String ticket, String userExamDetailId) {
                mView.onGetExamSuccess(answerInfos, ticket, userExamDetailId);
            }

            @Override
            public void onGetExamFailure(int code, String message) {
                mView.onGetExamFail(code,message);
            }

            @Override
            public void onGetExamError(String msg) {
                mView.onGetExamError(msg);
            }
        });
    }

    @Override
    public void submitAnswer(JSONObject answerList) {
        mExamDetailDataSource.submitExam(answerList, new ExamDataSource.SubmitExamCallback() {
            @Override
            public void onSubmitExamSuccess(ExamResultBean resultBean) {
                mView.onSubmitAnswerSuccess(resultBean);
            }

            @Override
            public void onSubmitFailure(int code, String message) {
                mView.onSubmitAnswerFail(code,message);
            }

            @Override
            public void onSubmitError(String msg) {
                mView.onSubmitAnswerError(msg);
            }
        });
    }

    /**
     * Does nothing; loading starts only when requestExamDetail is called.
     */
    @Override
    public void start() {
    }
}
