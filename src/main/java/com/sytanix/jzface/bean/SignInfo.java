/*
 * Mutable holder of four strings describing one sign slot: a begin time, an end time, a type and a
 * flag, all stored and returned as given.
 */
package com.sytanix.jzface.bean;

public class SignInfo {

    private String BeginTime;
    private String EndTime;
    private String SignType;
    /**
     * SignFlag is a String rather than a boolean, so callers compare its text instead of testing a
     * truth value.
     */
    private String SignFlag;

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String BeginTime) {
        this.BeginTime = BeginTime;
    }

    public String getSignFlag() {
        return SignFlag;
    }

    public void setSignFlag(String SignFlag) {
        this.SignFlag = SignFlag;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public String getSignType() {
        return SignType;
    }

    public void setSignType(String SignType) {
        this.SignType = SignType;
    }
}
