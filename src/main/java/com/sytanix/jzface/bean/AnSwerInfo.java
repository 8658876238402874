/*
 * Holds one question with its options, its stored answer and analysis, the user's answer and
 * whether it was right, plus a time limit, as a Serializable object. Most fields are public and
 * also have getters and setters, so other code may skip the accessors. Only TimeLimit is private.
 * The one accessor with logic is getQuestionAnswerDone, which turns a null user answer into an
 * empty string.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;
import java.util.List;

public class AnSwerInfo implements Serializable {

    public String questionId;
    public String questionName;

    /**
     * The uppercase field names differ from the setter parameters only by case, so assignments
     * such as QuestionType = questionType need no this. prefix.
     */
    public String QuestionType;
    public List<AnswerItem> answerItemList;

    public String QuestionAnswer;
    public String QuestionAnalysis;
    /**
     * The field and the isShowAnalysis() getter share a name, which Java allows because fields and
     * methods are looked up separately.
     */
    public boolean isShowAnalysis;

    public String QuestionAnswerDone;//用户答案
    public boolean QuestionDoneRightOrWrong;//用户做得题目对错

    /**
     * Defaults to 0 until setTimeLimit is called.
     */
    private int TimeLimit;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(String questionType) {
        QuestionType = questionType;
    }

    public List<AnswerItem> getAnswerItemList() {
        return answerItemList;
    }

    public void setAnswerItemList(List<AnswerItem> answerItemList) {
        this.answerItemList = answerItemList;
    }

    public String getQuestionAnswer() {
        return QuestionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        QuestionAnswer = questionAnswer;
    }

    public String getQuestionAnalysis() {
        return QuestionAnalysis;
    }

    public void setQuestionAnalysis(String questionAnalysis) {
        QuestionAnalysis = questionAnalysis;
    }

    public boolean isShowAnalysis() {
        return isShowAnalysis;
    }

    public void setShowAnalysis(boolean showAnalysis) {
        isShowAnalysis = showAnalysis;
    }

    /**
     * This getter changes state: it replaces a null answer with an empty string and stores it. A
     * direct read of the public field before the first call can still see null, while reads after
     * it see "".
     */
    public String getQuestionAnswerDone() {
        if (QuestionAnswerDone == null)
            QuestionAnswerDone = "";
        return QuestionAnswerDone;
    }

    public void setQuestionAnswerDone(String questionAnswerDone) {
        QuestionAnswerDone = questionAnswerDone;
    }

    public boolean isQuestionDoneRightOrWrong() {
        return QuestionDoneRightOrWrong;
    }

    public void setQuestionDoneRightOrWrong(boolean questionDoneRightOrWrong) {
        QuestionDoneRightOrWrong = questionDoneRightOrWrong;
    }

    public int getTimeLimit() {
        return TimeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        TimeLimit = timeLimit;
    }
}
