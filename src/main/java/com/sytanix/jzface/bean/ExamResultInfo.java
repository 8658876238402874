/*
 * Holds the outcome of one exam attempt: a detail id, right and total counts, score, time used,
 * pass flag and the ids of wrong answers. Score and PassFlag are stored as given, not worked out
 * from RightCount and TotalCount.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;

/**
 * 功能：考试结果实体
 */

public class ExamResultInfo implements Serializable{
    private int DetailId;
    private int RightCount;
    private int TotalCount;
    private double Score;
    private String userTime;
    private boolean PassFlag;

    /**
     * The getter and setter hand over the array itself, so editing the returned array changes this
     * result; it is null until set.
     */
    private int[] ErrorIds;

    public int[] getErrorIds() {
        return ErrorIds;
    }

    public void setErrorIds(int[] errorIds) {
        ErrorIds = errorIds;
    }

    public int getDetailId() {
        return DetailId;
    }

    public void setDetailId(int detailId) {
        DetailId = detailId;
    }

    public int getRightCount() {
        return RightCount;
    }

    public void setRightCount(int rightCount) {
        RightCount = rightCount;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public double getScore() {
        return Score;
    }

    public void setScore(double score) {
        Score = score;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public boolean isPassFlag() {
        return PassFlag;
    }

    public void setPassFlag(boolean passFlag) {
        PassFlag = passFlag;
    }
}
