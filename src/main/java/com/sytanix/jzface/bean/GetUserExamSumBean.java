/*
 * Holder for a per-user exam summary: category, exam count, question and wrong-question counts,
 * total and average score, and a rate kept as text. Unlike ExamUserExamBean and GetMyExamListBean,
 * it does not implement Serializable.
 */
package com.sytanix.jzface.bean;

public class GetUserExamSumBean {

    private String UserCategory;
    private int ExamNumber;
    private int QuestionCount;
    private int WrongQuestionCount;
    private double TotalScore;
    private double AvgScore;
    /**
     * The rate is stored as a String, so no arithmetic here ties it to QuestionCount and
     * WrongQuestionCount. It holds whatever text was set.
     */
    private String RightQuestionRate;

    public String getUserCategory() {
        return UserCategory;
    }

    public void setUserCategory(String userCategory) {
        UserCategory = userCategory;
    }

    public int getExamNumber() {
        return ExamNumber;
    }

    public void setExamNumber(int examNumber) {
        ExamNumber = examNumber;
    }

    public void setQuestionCount(int questionCount) {
        QuestionCount = questionCount;
    }


    public int getWrongQuestionCount() {
        return WrongQuestionCount;
    }

    public double getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(double totalScore) {
        TotalScore = totalScore;
    }

    public double getAvgScore() {
        return AvgScore;
    }

    public void setAvgScore(double avgScore) {
        AvgScore = avgScore;
    }

    /**
     * The field is an int but this getter returns double, so a stored 12 reads back as 12.0. The
     * matching setter still takes an int.
     */
    public double getQuestionCount() {
        return QuestionCount;
    }

    public void setWrongQuestionCount(int wrongQuestionCount) {
        WrongQuestionCount = wrongQuestionCount;
    }

    public String getRightQuestionRate() {
        return RightQuestionRate;
    }

    public void setRightQuestionRate(String rightQuestionRate) {
        RightQuestionRate = rightQuestionRate;
    }
}
