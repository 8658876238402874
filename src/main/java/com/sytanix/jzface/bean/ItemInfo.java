/*
 * Pairs a ThemeItemFlag string with a ThemeItemTitle string. The two-argument constructor sets
 * both at once, while the empty one leaves both null for later setters.
 */
package com.sytanix.jzface.bean;

public class ItemInfo {

    private String ThemeItemFlag;
    private String ThemeItemTitle;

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
