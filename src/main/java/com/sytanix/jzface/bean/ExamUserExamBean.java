/*
 * Mutable holder for one user's exam record. It carries the exam's identity, scoring limits, time
 * window, two permission flags and an untyped theme list. Each private field is reached only
 * through a getter and setter pair that stores or returns the value unchanged, with no validation,
 * defaults or derived values. Every field therefore starts at Java's default of null, 0 or false
 * until it is set. The class is Serializable, so instances can go through Java object
 * serialization together with whatever ThemeInfoList points to.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization runtime computes one from the class shape.
 * Adding, removing or retyping a field changes that value, and instances serialized before the
 * change then fail to read back.
 */
public class ExamUserExamBean implements Serializable{

    private String ExamType;
    private String ButtonMessage;
    private String Status;
    private int ExamId;
    private String ExamTitle;
    private int ExamCredit;
    private int HighScore;
    private int LattemptNumber;
    private int TimeLimit;
    /**
     * TimeLimit is an int, but TriesLimit is kept as a String. It must be parsed before it can be
     * compared numerically with a count such as LattemptNumber.
     */
    private String TriesLimit;
    /**
     * StartTime and EndTime are plain strings that are neither parsed nor ordered here, so nothing
     * ensures that StartTime comes before EndTime.
     */
    private String StartTime;
    private String EndTime;
    private int TotalScore;
    private int PassingScore;
    private boolean SeeResultFlag;
    private boolean SeeAnwserFlag;
    private int ThemeCount;
    private String Description;
    private int UserCount;
    private String Ticket;
    /**
     * Declared as Object, so any value can be stored here and readers must cast it. For
     * serialization of the whole bean to succeed, the stored object must itself be serializable.
     */
    private Object ThemeInfoList;

    public String getExamType() {
        return ExamType;
    }

    public void setExamType(String examType) {
        ExamType = examType;
    }

    public String getButtonMessage() {
        return ButtonMessage;
    }

    public void setButtonMessage(String buttonMessage) {
        ButtonMessage = buttonMessage;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getExamId() {
        return ExamId;
    }

    public void setExamId(int examId) {
        ExamId = examId;
    }

    public String getExamTitle() {
        return ExamTitle;
    }

    public void setExamTitle(String examTitle) {
        ExamTitle = examTitle;
    }

    public int getExamCredit() {
        return ExamCredit;
    }

    public void setExamCredit(int examCredit) {
        ExamCredit = examCredit;
    }

    public int getHighScore() {
        return HighScore;
    }

    public void setHighScore(int highScore) {
        HighScore = highScore;
    }

    public int getLattemptNumber() {
        return LattemptNumber;
    }

    public void setLattemptNumber(int lattemptNumber) {
        LattemptNumber = lattemptNumber;
    }

    public int getTimeLimit() {
        return TimeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        TimeLimit = timeLimit;
    }

    public String getTriesLimit() {
        return TriesLimit;
    }

    public void setTriesLimit(String triesLimit) {
        TriesLimit = triesLimit;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public int getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(int totalScore) {
        TotalScore = totalScore;
    }

    public int getPassingScore() {
        return PassingScore;
    }

    public void setPassingScore(int passingScore) {
        PassingScore = passingScore;
    }

    public boolean isSeeResultFlag() {
        return SeeResultFlag;
    }

    public void setSeeResultFlag(boolean seeResultFlag) {
        SeeResultFlag = seeResultFlag;
    }

    public boolean isSeeAnwserFlag() {
        return SeeAnwserFlag;
    }

    public void setSeeAnwserFlag(boolean seeAnwserFlag) {
        SeeAnwserFlag = seeAnwserFlag;
    }

    public int getThemeCount() {
        return ThemeCount;
    }

    public void setThemeCount(int themeCount) {
        ThemeCount = themeCount;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public String getTicket() {
        return Ticket;
    }

    public void setTicket(String ticket) {
        Ticket = ticket;
    }

    public Object getThemeInfoList() {
        return ThemeInfoList;
    }

    public void setThemeInfoList(Object themeInfoList) {
        ThemeInfoList = themeInfoList;
    }
}
