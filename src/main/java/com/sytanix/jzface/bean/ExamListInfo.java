/*
 * Describes one exam entry: status, id, scores, attempt count, credit, time and try limits, title,
 * question count, start and end times, pass mark and an answer-visibility flag. Only ExamId is an
 * int; every other value is a String that stays null until set. The class is Serializable, which
 * lets CourseInfo carry it inside a serialized course, and its toString lists all thirteen fields.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;

/**
 * 功能：考试列表对应实体
 */

public class ExamListInfo implements Serializable {
    private String Status;
    private int ExamId;
    /**
     * HighScore and PassingScore are text, so deciding a pass needs both parsed; compared as
     * strings, "9" would rank above "60".
     */
    private String HighScore;
    private String LattemptNumber;
    private String ExamCredit;
    /**
     * TimeLimit is a String here, whereas AnSwerInfo keeps its TimeLimit as an int, so moving the
     * value between them needs a conversion.
     */
    private String TimeLimit;
    private String TriesLimit;
    private String ExamTitle;
    private String ThemeCount;
    private String StartTime;

    public String getExamCredit() {
        return ExamCredit;
    }

    public void setExamCredit(String examCredit) {
        ExamCredit = examCredit;
    }

    public String getThemeCount() {
        return ThemeCount;
    }

    public void setThemeCount(String themeCount) {
        ThemeCount = themeCount;
    }

    public String getExamTitle() {
        return ExamTitle;
    }

    public void setExamTitle(String examTitle) {
        ExamTitle = examTitle;
    }

    public String getSeeAnwserFlag() {
        return SeeAnwserFlag;
    }

    public void setSeeAnwserFlag(String seeAnwserFlag) {
        SeeAnwserFlag = seeAnwserFlag;
    }

    public String getPassingScore() {
        return PassingScore;
    }

    public void setPassingScore(String passingScore) {
        PassingScore = passingScore;
    }

    /**
     * SeeAnwserFlag and PassingScore are declared between accessors, and EndTime further down;
     * Java resolves fields wherever they appear in the class body.
     */
    private String SeeAnwserFlag;
    private String PassingScore;
    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }


    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getHighScore() {
        return HighScore;
    }

    public void setHighScore(String highScore) {
        HighScore = highScore;
    }

    public int getExamId() {
        return ExamId;
    }

    public void setExamId(int examId) {
        ExamId = examId;
    }


    public String getLattemptNumber() {
        return LattemptNumber;
    }

    public void setLattemptNumber(String lattemptNumber) {
        LattemptNumber = lattemptNumber;
    }


    public String getTimeLimit() {
        return TimeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        TimeLimit = timeLimit;
    }

    public String getTriesLimit() {
        return TriesLimit;
    }

    public void setTriesLimit(String triesLimit) {
        TriesLimit = triesLimit;
    }
    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }
    private String EndTime;

    /**
     * Prints ExamId bare because it is an int and quotes the String fields, so a missing value
     * appears as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "ExamListInfo{" +
                "Status='" + Status + '\'' +
                ", ExamId=" + ExamId +
                ", HighScore='" + HighScore + '\'' +
                ", LattemptNumber='" + LattemptNumber + '\'' +
                ", ExamCredit='" + ExamCredit + '\'' +
                ", TimeLimit='" + TimeLimit + '\'' +
                ", TriesLimit='" + TriesLimit + '\'' +
                ", ExamTitle='" + ExamTitle + '\'' +
                ", ThemeCount='" + ThemeCount + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", PassingScore='" + PassingScore + '\'' +
                ", SeeAnwserFlag='" + SeeAnwserFlag + '\'' +
                '}';
    }
}
