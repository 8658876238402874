/*
 * Holds a period's sign summary: four counts kept as strings and four lists of SignDetailInfo, one
 * per category, all preset so a fresh instance reads as zero counts and empty lists rather than
 * nulls. Counts and lists are stored separately, so nothing keeps a count equal to its list's
 * size.
 */
package com.sytanix.jzface.bean;

import java.util.ArrayList;
import java.util.List;

public class SignWeekMonthInfo {

    /**
     * Counts start as the string "0" rather than null, so display code can show them directly, but
     * arithmetic needs Integer.parseInt first.
     */
    String LostCount = "0";
    String NormalDayCount = "0";
    String NotSignDayCount = "0";
    String OutPositionCount = "0";
    List<SignDetailInfo> NormalList = new ArrayList<>();
    List<SignDetailInfo> NotSignList = new ArrayList<>();
    List<SignDetailInfo> LostList = new ArrayList<>();
    List<SignDetailInfo> OutPositionList = new ArrayList<>();

    public String getLostCount() {
        return LostCount;
    }

    public void setLostCount(String lostCount) {
        LostCount = lostCount;
    }

    public String getNormalDayCount() {
        return NormalDayCount;
    }

    /**
     * setNormalCount writes the NormalDayCount field, so it pairs with getNormalDayCount despite
     * the differing names.
     */
    public void setNormalCount(String normalDayCount) {
        NormalDayCount = normalDayCount;
    }

    public String getNotSignDayCount() {
        return NotSignDayCount;
    }

    public void setNotSignDayCount(String notSignDayCount) {
        NotSignDayCount = notSignDayCount;
    }

    public String getOutPositionCount() {
        return OutPositionCount;
    }

    public void setOutPositionCount(String outPositionCount) {
        OutPositionCount = outPositionCount;
    }

    public List<SignDetailInfo> getLostList() {
        return LostList;
    }

    /**
     * List setters replace the reference, so passing null brings back the null a fresh instance
     * avoids, and a list shared with the caller shows its later changes here.
     */
    public void setLostList(List<SignDetailInfo> lostList) {
        LostList = lostList;
    }

    public List<SignDetailInfo> getNormalList() {
        return NormalList;
    }

    public void setNormalList(List<SignDetailInfo> normalList) {
        NormalList = normalList;
    }

    public List<SignDetailInfo> getNotSignList() {
        return NotSignList;
    }

    public void setNotSignList(List<SignDetailInfo> notSignList) {
        NotSignList = notSignList;
    }

    public List<SignDetailInfo> getOutPositionList() {
        return OutPositionList;
    }

    public void setOutPositionList(List<SignDetailInfo> outPositionList) {
        OutPositionList = outPositionList;
    }
}
