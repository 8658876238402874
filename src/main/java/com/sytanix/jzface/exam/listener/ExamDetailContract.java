/*
 * Couples the exam-detail screen and its presenter. The presenter loads an exam's questions and
 * submits a JSON answer object. For each of the two operations, the view receives success, failure
 * with a server code and message, or error.
 */
package com.sytanix.jzface.exam.listener;

import com.sytanix.jzface.bean.AnSwerInfo;
import com.sytanix.jzface.bean.examresult.ExamResultBean;
import com.sytanix.jzface.ijkplayer.BasePresenter;
import com.sytanix.jzface.ijkplayer.BaseView;

import java.util.List;

import org.json.JSONObject;

public interface ExamDetailContract {
    interface View extends BaseView<Presenter> {

        void onGetExamSuccess(List<AnSwerInfo> answerInfos, String ticket, String userExamDetailId);

        void onGetExamFail(int code, String message);

        void onGetExamError(String msg);

        void onSubmitAnswerSuccess(ExamResultBean resultBean);

        void onSubmitAnswerFail(int code, String message);

        void onSubmitAnswerError(String msg);

    }

    interface Presenter extends BasePresenter {

        /**
         * ExamDetailPresenter forwards ticket as the extra argument of requestExam.
         */
        void requestExamDetail(String examDetailId, String ticket);

        void submitAnswer(JSONObject answerList);
    }
}
