/*
 * Holds one department as a numeric id and a name, with a plain getter and setter for each and no
 * other logic.
 */
package com.sytanix.jzface.bean;

/**
 * 部门
 */
public class GroupInfo {
    private int GroupId;
    private String GroupName;

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }
}
