/*
 * Mutable holder of four strings (day, sign date, position and sign time), the element type of the
 * four lists in SignWeekMonthInfo, each stored and read unchanged through its accessor pair.
 */
package com.sytanix.jzface.bean;

public class SignDetailInfo {
    String Day;
    String SignDate;
    String Position;
    String SignTime;

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getSignDate() {
        return SignDate;
    }

    public void setSignDate(String signDate) {
        SignDate = signDate;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getSignTime() {
        return SignTime;
    }

    public void setSignTime(String signTime) {
        SignTime = signTime;
    }
}
