/*
 * Holds one answer option of an exam question, a label and its text, filled by the two-argument
 * constructor or the setters; ThemeInfo keeps a list of these for each question.
 */
package com.sytanix.jzface.exam.bean;

public class ItemInfo {

    private String ThemeItemFlag;//选项编号
    private String ThemeItemTitle;//选项内容

    public ItemInfo(String themeItemFlag, String themeItemTitle) {
        ThemeItemFlag = themeItemFlag;
        ThemeItemTitle = themeItemTitle;
    }

    public ItemInfo() {
    }

    public String getThemeItemFlag() {
        return ThemeItemFlag;
    }

    public void setThemeItemFlag(String themeItemFlag) {
        ThemeItemFlag = themeItemFlag;
    }

    public String getThemeItemTitle() {
        return ThemeItemTitle;
    }

    public void setThemeItemTitle(String themeItemTitle) {
        ThemeItemTitle = themeItemTitle;
    }
}
