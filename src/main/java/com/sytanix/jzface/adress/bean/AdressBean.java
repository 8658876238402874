/*
 * Holds one entry of a group level: its id, name and member count as strings, whether it has child
 * groups, and a selection flag. The selector reads the child flag to decide whether a click loads
 * another level.
 */
package com.sytanix.jzface.adress.bean;

public class AdressBean {
    private String GroupId;
    private String UserCount;
    private String GroupName;
    private boolean IsHaveSon;

    /**
     * Set by the selector's item click, which marks the clicked entry and clears the rest of its
     * level.
     */
    private boolean isSelect;

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public boolean isHaveSon() {
        return IsHaveSon;
    }

    public void setHaveSon(boolean haveSon) {
        IsHaveSon = haveSon;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
