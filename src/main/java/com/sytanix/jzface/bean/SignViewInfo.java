/*
 * Mutable holder that combines a sign window (code, group id, remind hour, start and end strings),
 * a location (longitude, latitude, position text), creation and sign dates, a user id, a remark
 * and two separate status strings. Accessors copy values unchanged, and toString adds nothing
 * beyond Object's default.
 */
package com.sytanix.jzface.bean;

public class SignViewInfo {
    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    private String Code;
    private int GroupId;
    /**
     * RemindHour is an int with no range check, so a value outside 0 to 23 is stored as given.
     */
    private int RemindHour;
    private String SignStart;
    private String SignEnd;
    private String CreateDate;
    private int UserId;
    private String Remark;
    /**
     * Status and UserSignStatus are independent strings; setting one never updates the other.
     */
    private String Status;
    /**
     * Longitude and Latitude default to 0.0 when never set, which cannot be told apart from a real
     * zero coordinate.
     */
    private double Longitude;
    private double Latitude;
    private String Position;
    private String SignDate;

    public String getUserSignStatus() {
        return UserSignStatus;
    }

    public void setUserSignStatus(String userSignStatus) {
        UserSignStatus = userSignStatus;
    }
    private String UserSignStatus;

    public String getSignDate() {
        return SignDate;
    }

    public void setSignDate(String signDate) {
        SignDate = signDate;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int GroupId) {
        this.GroupId = GroupId;
    }

    public int getRemindHour() {
        return RemindHour;
    }

    public void setRemindHour(int RemindHour) {
        this.RemindHour = RemindHour;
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

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String CreateDate) {
        this.CreateDate = CreateDate;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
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

    /**
     * Delegates to Object.toString, so the result is the class name and hash code rather than any
     * field values, and logging this bean shows none of its data.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
