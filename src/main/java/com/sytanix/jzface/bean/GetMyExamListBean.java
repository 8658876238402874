/*
 * Serializable holder for one row of a user's exam list. It holds start and end dates, exam time,
 * exam id, name and type, a fractional ExamScore, a print flag, LowExamScore and Times. The
 * accessors pass values through unchanged. The PrintFlag, Times and LowExamScore accessors come
 * first in the file but behave like the rest.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;

public class GetMyExamListBean implements Serializable{

    private String StartDate;
    private String EndDate;
    private String ExamTime;
    private int ExamId;
    private String ExamName;
    private String ExamType;
    /**
     * ExamScore is a double while LowExamScore is an int, so comparing them widens the int. For
     * example, 60 becomes 60.0 when checked against a score of 59.5.
     */
    private double ExamScore;
    private boolean PrintFlag;
    private int LowExamScore;
    private int Times;

    /**
     * The boolean uses the JavaBeans is-prefix rule, so bean introspection exposes it as the
     * property printFlag.
     */
    public boolean isPrintFlag() {
        return PrintFlag;
    }

    public void setPrintFlag(boolean printFlag) {
        PrintFlag = printFlag;
    }

    public int getTimes() {
        return Times;
    }

    public void setTimes(int times) {
        Times = times;
    }

    public int getLowExamScore() {
        return LowExamScore;
    }

    public void setLowExamScore(int lowExamScore) {
        LowExamScore = lowExamScore;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getExamTime() {
        return ExamTime;
    }

    public void setExamTime(String examTime) {
        ExamTime = examTime;
    }

    public int getExamId() {
        return ExamId;
    }

    public void setExamId(int examId) {
        ExamId = examId;
    }

    public String getExamName() {
        return ExamName;
    }

    public void setExamName(String examName) {
        ExamName = examName;
    }

    public String getExamType() {
        return ExamType;
    }

    public void setExamType(String examType) {
        ExamType = examType;
    }

    public double getExamScore() {
        return ExamScore;
    }

    public void setExamScore(double examScore) {
        ExamScore = examScore;
    }
}
