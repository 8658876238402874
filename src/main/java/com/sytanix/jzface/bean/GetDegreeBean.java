/*
 * Holds one item of a level, degree or department list. GroupActivity shows UserGroupName, falls
 * back to Name when that is empty, and uses the int Id to request children.
 */
package com.sytanix.jzface.bean;

/**
 * 级别/学历/部门列表的一项(GroupInfoList 中的元素)
 */
public class GetDegreeBean {
    private int Id;
    private String Name;
    //部门名称
    private String UserGroupName;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUserGroupName() {
        return UserGroupName;
    }

    public void setUserGroupName(String userGroupName) {
        UserGroupName = userGroupName;
    }
}
