/*
 * Submits an exam as one org.json JSONObject and receives an ExamResultInfo on success.
 * Presenter.updateUserExam takes only the object, and Model.updateUserExam adds an
 * UpdateUserExamCallback. The callback's three methods match View's by name and parameter types,
 * so the result object can be forwarded unchanged.
 */
package com.sytanix.jzface.contract;

import com.sytanix.jzface.bean.ExamResultInfo;

import org.json.JSONObject;

public interface UpdateUserExamContract {
    interface View {

        /*提交试卷成功*/
        void updateUserExamSuccess(ExamResultInfo examResultInfo);

        /*提交试卷失败*/
        void updateUserExamFailure(int reason, String message);

        /*网络错误*/
        void updateUserExamError(String message);
    }

    interface Presenter {
        /*提交试卷*/
        void updateUserExam(JSONObject jsonObject);

    }

    interface Model {

        /*提交试卷*/
        void updateUserExam(JSONObject jsonObject, UpdateUserExamCallback courseInfoCallback);

        interface UpdateUserExamCallback {
            /*提交试卷成功*/
            void updateUserExamSuccess(ExamResultInfo examResultInfo);

            /*提交试卷失败*/
            void updateUserExamFailure(int reason, String message);

            /*网络错误*/
            void updateUserExamError(String message);
        }

    }
}
