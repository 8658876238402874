/*
 * Pairs an option's display symbol with its text; both fields are package-private, so classes in
 * this package can also set them without the setters.
 */
package com.sytanix.jzface.bean;

public class AnswerItem {
    String ThemeItemFlag;//答案显示的符号
    String ThemeItemTitle;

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
