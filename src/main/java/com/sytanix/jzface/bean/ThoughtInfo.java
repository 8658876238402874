/*
 * Mutable holder for one written entry with a title and content, the author's user id, name and
 * account, a group id and name, a status, a creation date string, and a day, month and year as
 * separate ints. Every field is copied in and out unchanged by its accessor pair.
 */
package com.sytanix.jzface.bean;

public class ThoughtInfo {
    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    private int UserId;
    private int GroupId;
    private String Title;
    private String Content;
    /**
     * CreateDate is a string while Day, Month and Year are separate ints; the bean never derives
     * one from the other, so a caller that changes the date must keep both forms in step.
     */
    private String CreateDate;
    private int Month;
    private int Year;
    private String Status;
    private String UserName;
    private String UserAccount;
    private String GroupName;
    /**
     * Day, Month and Year default to 0 and accept any int, so an unset or out-of-range date part
     * is stored as given.
     */
    private int Day;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int GroupId) {
        this.GroupId = GroupId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int Month) {
        this.Month = Month;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int Year) {
        this.Year = Year;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String UserAccount) {
        this.UserAccount = UserAccount;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public int getDay() {
        return Day;
    }

    public void setDay(int Day) {
        this.Day = Day;
    }
}
