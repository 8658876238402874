/*
 * Mutable holder for a single sign record that carries who signed (user id, name, account, group),
 * when (sign time, a display form of it, week, year, window start and end), where (longitude,
 * latitude, position text) and its status, remark, code and count. Each of the twenty fields has
 * exactly one getter and one setter that copy the value in and out without conversion, so the bean
 * keeps no cross-field rules: nothing ties SignTimeShow to SignTime or checks that SignStart comes
 * before SignEnd.
 */
package com.sytanix.jzface.bean;

public class PunchRecordBean {

    /**
     * SignTimeShow is independent of SignTime; setting one leaves the other unchanged, so code
     * that edits a time must set both.
     */
    private String SignTimeShow;
    private int Id;
    private String Code;
    private int SignRuleId;
    private int UserId;
    private String SignTime;
    private String Status;
    private String Remark;
    private String UserName;
    private String UserAccount;
    /**
     * Longitude and Latitude default to 0.0, so an unset position reads as the coordinates 0,0
     * rather than as missing.
     */
    private double Longitude;
    private double Latitude;
    private String Position;
    /**
     * Count, Week and Year default to 0, which looks the same as an explicit zero.
     */
    private int Count;
    private int GroupId;
    private int Week;
    private int Year;
    /**
     * SignStart and SignEnd are strings, so comparing them with SignTime needs parsing by the
     * caller.
     */
    private String SignStart;
    private String SignEnd;
    private String GroupName;

    public String getSignTimeShow() {
        return SignTimeShow;
    }

    public void setSignTimeShow(String SignTimeShow) {
        this.SignTimeShow = SignTimeShow;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public int getSignRuleId() {
        return SignRuleId;
    }

    public void setSignRuleId(int SignRuleId) {
        this.SignRuleId = SignRuleId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getSignTime() {
        return SignTime;
    }

    public void setSignTime(String SignTime) {
        this.SignTime = SignTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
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

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String Position) {
        this.Position = Position;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int GroupId) {
        this.GroupId = GroupId;
    }

    public int getWeek() {
        return Week;
    }

    public void setWeek(int Week) {
        this.Week = Week;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int Year) {
        this.Year = Year;
    }

    public String getSignStart() {
        return SignStart;
    }

    public void setSignStart(String SignStart) {
        this.SignStart = SignStart;
    }

    public String getSignEnd() {
        return SignEnd;
    }

    public void setSignEnd(String SignEnd) {
        this.SignEnd = SignEnd;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }
}
