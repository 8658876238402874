/*
 * Declares the exam-detail data source. One call loads an exam's questions and one submits
 * answers, and each reports through its own callback as success, as failure carrying a server code
 * and message, or as error carrying a text.
 */
package com.sytanix.jzface.exam.listener;

import com.sytanix.jzface.bean.AnSwerInfo;
import com.sytanix.jzface.bean.examresult.ExamResultBean;

import java.util.List;

import org.json.JSONObject;

public interface ExamDataSource {
    //获取考试内容
    void requestExam(String id, String extra,ExamCallback callback);

    //提交答案
    void submitExam(JSONObject answerList, SubmitExamCallback callback);

    interface ExamCallback {

        /**
         * The ticket and detail id arrive alongside the question list, as read from the server
         * reply.
         */
        void onGetExamSuccess(List<AnSwerInfo> answerInfos, String ticket, String userExamDetailId);

        void onGetExamFailure(int code, String message);

        void onGetExamError(String msg);
    }

    interface SubmitExamCallback {

        void onSubmitExamSuccess(ExamResultBean resultBean);

        void onSubmitFailure(int code, String message);

        void onSubmitError(String msg);
    }
}
