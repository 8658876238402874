/*
 * Holds a learning record for one user and month: credit and required credit, train credit and
 * required train credit, two pass flags and three counts. Credits are kept as strings and counts
 * as ints. The accessors only store and return these values, so no pass decision is derived from
 * the credits here. IsPass and TrainPasFlag hold whatever was set.
 */
package com.sytanix.jzface.bean;

public class LearnRecordBean  {

    private String UserId;
    private String Month;
    private String Credit;
    private String RequiredCredit;
    /**
     * The field is IsPass but its accessors are isPass and setPass, so JavaBeans introspection
     * names the property pass, not isPass.
     */
    private boolean IsPass;
    private String TrainCredit;
    private String RequiredTrainCredit;
    /**
     * A boolean defaults to false, so a record whose flags were never set reads as not passed.
     */
    private boolean TrainPasFlag;
    private int RequiredCourseCount;
    private int FinishCourseCount;
    private int TrainCount;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }

    public String getRequiredCredit() {
        return RequiredCredit;
    }

    public void setRequiredCredit(String requiredCredit) {
        RequiredCredit = requiredCredit;
    }

    public boolean isPass() {
        return IsPass;
    }

    public void setPass(boolean pass) {
        IsPass = pass;
    }

    public String getTrainCredit() {
        return TrainCredit;
    }

    public void setTrainCredit(String trainCredit) {
        TrainCredit = trainCredit;
    }

    public String getRequiredTrainCredit() {
        return RequiredTrainCredit;
    }

    public void setRequiredTrainCredit(String requiredTrainCredit) {
        RequiredTrainCredit = requiredTrainCredit;
    }

    public boolean isTrainPasFlag() {
        return TrainPasFlag;
    }

    public void setTrainPasFlag(boolean trainPasFlag) {
        TrainPasFlag = trainPasFlag;
    }

    public int getRequiredCourseCount() {
        return RequiredCourseCount;
    }

    public void setRequiredCourseCount(int requiredCourseCount) {
        RequiredCourseCount = requiredCourseCount;
    }

    public int getFinishCourseCount() {
        return FinishCourseCount;
    }

    public void setFinishCourseCount(int finishCourseCount) {
        FinishCourseCount = finishCourseCount;
    }

    public int getTrainCount() {
        return TrainCount;
    }

    public void setTrainCount(int trainCount) {
        TrainCount = trainCount;
    }
}
