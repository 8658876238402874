/*
 * Mutable holder of one exam result record: integer ids, a double score and string-typed date,
 * time, pass and wrong-rate values, each stored and returned unchanged by its getter and setter
 * with no validation or conversion.
 */
package com.sytanix.jzface.bean;

public class MyExamDetailBean {
    /**
     * CreateDate, Time, Pass and WrongRate are raw strings, so any date parsing, pass test or
     * percentage arithmetic has to happen in the caller.
     */
    private String CreateDate;

    private int ExamId;
    private String ExamName;
    private int Id;
    private String Pass;
    private String Time;
    /**
     * A double, unlike the integer ids, so fractional scores are kept as given.
     */
    private double ExamScore;
    private String WrongRate;

    public double getExamScore() {
        return ExamScore;
    }

    public void setExamScore(double examScore) {
        ExamScore = examScore;
    }

    public String getWrongRate() {
        return WrongRate;
    }

    public void setWrongRate(String wrongRate) {
        WrongRate = wrongRate;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getPass() {
        return Pass;
    }

    public void setPass(String pass) {
        Pass = pass;
    }
}
