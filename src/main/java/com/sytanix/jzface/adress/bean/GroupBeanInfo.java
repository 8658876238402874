/*
 * Carries one level of the group tree as the server returns it: that level's entries and a flag
 * for the current group. The model builds it from the response's Data object, and the selector
 * keeps one per tab.
 */
package com.sytanix.jzface.adress.bean;

import java.util.List;

public class GroupBeanInfo {
    private boolean CurrentIsHaveSon;
    /**
     * Entries of this level; only the two-argument constructor and setList assign it, so it stays
     * null after the other constructors.
     */
    private List<AdressBean> List;

    public GroupBeanInfo() {
    }

    public GroupBeanInfo(boolean CurrentIsHaveSon) {
        this.CurrentIsHaveSon = CurrentIsHaveSon;
    }

    public GroupBeanInfo(boolean CurrentIsHaveSon, java.util.List<AdressBean> list) {
        this.CurrentIsHaveSon = CurrentIsHaveSon;
        List = list;
    }

    public boolean isCurrentIsHaveSon() {
        return CurrentIsHaveSon;
    }

    public void setCurrentIsHaveSon(boolean currentIsHaveSon) {
        CurrentIsHaveSon = currentIsHaveSon;
    }

    public java.util.List<AdressBean> getList() {
        return List;
    }

    public void setList(java.util.List<AdressBean> list) {
        List = list;
    }
}
