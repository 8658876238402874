/*
 * Carries three String values, a user id, a user name and a group name, through plain getters and
 * setters with no checks, each null until set.
 */
package com.sytanix.jzface.bean;

public class UserSignListBean {
	private String UserId;
	private String UserName;
	private String GroupName;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
}
