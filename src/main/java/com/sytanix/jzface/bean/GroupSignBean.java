/*
 * Holder for the sign statistics of one group over a period given by Year, Month and Week. It
 * carries user counts, NormalProgress, and last-week and last-month progress figures. Four of the
 * counts are strings, UserCount and NormalProgress are ints, and the six progress figures are
 * doubles, so related values sit side by side in different types. The empty constructor leaves
 * every field at its default, and the String constructor fills the four string counts with one
 * value. The accessors only store and return fields.
 */
package com.sytanix.jzface.bean;

public class GroupSignBean {
    private int Id;
    private String Type;
    private int Year;
    private int Month;
    private int Week;
    private int GroupId;
    private int UserCount;
    private String NormalUserCount;
    private String NotSignUserCount;
    private String OutPositionCount;
    private String LostCount;
    private int NormalProgress;
    /**
     * These six progress fields are doubles, whereas NormalProgress is an int. A value such as
     * 12.5 fits here, but casting it for setNormalProgress truncates it to 12.
     */
    private double LastWeekNotSignProgress;
    private double LastWeekOutPositionProgress;
    private double LastWeekLostProgress;
    private double LastMonthNotSignProgress;
    private double LastMonthOutPositionProgress;
    private double LastMonthLostProgress;
    private String GroupName;
    private String Code;

    /**
     * Declaring the String constructor removes the implicit no-argument one, so without this
     * constructor new GroupSignBean() would not compile. It leaves all strings null and all
     * numbers zero.
     */
    public GroupSignBean() {
    }

    /**
     * Seeds LostCount, OutPositionCount, NotSignUserCount and NormalUserCount with the same
     * string; for example, new GroupSignBean("0") makes all four "0". UserCount, the progress
     * fields, the ids and the names stay at their defaults. A null argument leaves the four counts
     * null.
     */
    public GroupSignBean(String count) {
        LostCount = count;
        OutPositionCount = count;
        NotSignUserCount = count;
        NormalUserCount = count;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public int getWeek() {
        return Week;
    }

    public void setWeek(int week) {
        Week = week;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public String getNormalUserCount() {
        return NormalUserCount;
    }

    public void setNormalUserCount(String normalUserCount) {
        NormalUserCount = normalUserCount;
    }

    public String getNotSignUserCount() {
        return NotSignUserCount;
    }

    public void setNotSignUserCount(String notSignUserCount) {
        NotSignUserCount = notSignUserCount;
    }

    public String getOutPositionCount() {
        return OutPositionCount;
    }

    public void setOutPositionCount(String outPositionCount) {
        OutPositionCount = outPositionCount;
    }

    public String getLostCount() {
        return LostCount;
    }

    public void setLostCount(String lostCount) {
        LostCount = lostCount;
    }

    public int getNormalProgress() {
        return NormalProgress;
    }

    public void setNormalProgress(int normalProgress) {
        NormalProgress = normalProgress;
    }

    public double getLastWeekLostProgress() {
        return LastWeekLostProgress;
    }

    public void setLastWeekLostProgress(double lastWeekLostProgress) {
        LastWeekLostProgress = lastWeekLostProgress;
    }

    public double getLastWeekNotSignProgress() {
        return LastWeekNotSignProgress;
    }

    public void setLastWeekNotSignProgress(double lastWeekNotSignProgress) {
        LastWeekNotSignProgress = lastWeekNotSignProgress;
    }

    public double getLastWeekOutPositionProgress() {
        return LastWeekOutPositionProgress;
    }

    public void setLastWeekOutPositionProgress(double lastWeekOutPositionProgress) {
        LastWeekOutPositionProgress = lastWeekOutPositionProgress;
    }

    public double getLastMonthLostProgress() {
        return LastMonthLostProgress;
    }

    public void setLastMonthLostProgress(double lastMonthLostProgress) {
        LastMonthLostProgress = lastMonthLostProgress;
    }

    public double getLastMonthNotSignProgress() {
        return LastMonthNotSignProgress;
    }

    public void setLastMonthNotSignProgress(double lastMonthNotSignProgress) {
        LastMonthNotSignProgress = lastMonthNotSignProgress;
    }

    public double getLastMonthOutPositionProgress() {
        return LastMonthOutPositionProgress;
    }

    public void setLastMonthOutPositionProgress(double lastMonthOutPositionProgress) {
        LastMonthOutPositionProgress = lastMonthOutPositionProgress;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
