/*
 * Holds one exam question: an integer id, a title, a type, a score and its list of ItemInfo
 * options. The four-argument constructor fills only the scalar fields. itemInfoList stays null
 * until setItemInfoList is called or the public field is assigned.
 */
package com.sytanix.jzface.exam.bean;

import java.util.List;

public class ThemeInfo {

    private int ThemeId;//题目编号
    private String ThemeTitle;//题目标题
    private String ThemeType;//题目类型   Select 选择题；Judge 判断题
    /**
     * A double, so fractional scores such as 2.5 fit.
     */
    private double ThemeScore;//题目分数
    /**
     * Public, so callers can read or replace it without the accessors; it is the one field with no
     * constructor parameter.
     */
    public List<ItemInfo> itemInfoList;

    public List<ItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }

    public double getThemeScore() {
        return ThemeScore;
    }

    public void setThemeScore(double themeScore) {
        ThemeScore = themeScore;
    }

    public String getThemeType() {
        return ThemeType;
    }

    public void setThemeType(String themeType) {
        ThemeType = themeType;
    }

    public String getThemeTitle() {
        return ThemeTitle;
    }

    public void setThemeTitle(String themeTitle) {
        ThemeTitle = themeTitle;
    }

    public int getThemeId() {
        return ThemeId;
    }

    public void setThemeId(int themeId) {
        ThemeId = themeId;
    }

    public ThemeInfo(int themeId, String themeTitle, String themeType, double themeScore) {
        ThemeId = themeId;
        ThemeTitle = themeTitle;
        ThemeType = themeType;
        ThemeScore = themeScore;
    }

    public ThemeInfo() {
    }

}
