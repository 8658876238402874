/*
 * Holds a position record for one user. It contains coordinates and position text, creation time,
 * IP, user and group details, read and exception flags, sort order, two Ext_ class strings, login
 * state, telephone, server date strings, an untyped LogModel and a group id. A separate Account,
 * Name and Type group follows. Every accessor is a direct pass-through with no conversion or
 * validation. Only the implicit empty constructor exists, so every field starts at null, zero or
 * false.
 */
package com.sytanix.jzface.bean;

public class LocationInfo {

    private int Id;
    private String UserId;
    /**
     * Longitude and Latitude are primitive doubles, so a record whose coordinates were never set
     * reads as 0.0, 0.0 rather than as missing. An unset point therefore cannot be told apart from
     * one at those coordinates.
     */
    private double Longitude;
    private double Latitude;
    private String Position;
    private String CreateTime;
    private String Ip;
    private String UserName;
    private String UserAccount;
    private String GroupName;
    private String Source;
    private String UserType;
    private boolean ReadFlag;
    /**
     * ReadUserIds is a single string rather than a list, so splitting it into separate ids has to
     * happen outside this class.
     */
    private String ReadUserIds;
    private boolean ExceptionFlag;
    private int Sort;
    private String Ext_RowClass;
    private String Ext_ColumnClass;
    /**
     * IsLogin is an int, not a boolean, so it can carry more than two values. Its getter is
     * getIsLogin rather than an is-prefixed one.
     */
    private int IsLogin;
    private String Tel;
    private String ServerDate;
    /**
     * LogModel is a plain Object, and whatever is stored here must be cast by readers.
     */
    private Object LogModel;
    /**
     * serverbegin and serverend start lowercase, unlike the other fields. Their accessors are
     * getServerbegin and getServerend, so the JavaBeans property names are serverbegin and
     * serverend.
     */
    private String serverbegin;
    private String serverend;
    private int GroupId;

    /**
     * Account, Name and Type are separate from UserAccount, UserName and UserType above. The two
     * sets are independent fields, and no accessor copies one into the other.
     */
    private  String Account;
    private String Name;
    private String Type;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getIp() {
        return Ip;
    }

    public void setIp(String ip) {
        Ip = ip;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String userType) {
        UserType = userType;
    }

    public boolean isReadFlag() {
        return ReadFlag;
    }

    public void setReadFlag(boolean readFlag) {
        ReadFlag = readFlag;
    }

    public String getReadUserIds() {
        return ReadUserIds;
    }

    public void setReadUserIds(String readUserIds) {
        ReadUserIds = readUserIds;
    }

    public boolean isExceptionFlag() {
        return ExceptionFlag;
    }

    public void setExceptionFlag(boolean exceptionFlag) {
        ExceptionFlag = exceptionFlag;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    /**
     * Underscores carry into the accessor names, so the bean property read through getExt_RowClass
     * is ext_RowClass.
     */
    public String getExt_RowClass() {
        return Ext_RowClass;
    }

    public void setExt_RowClass(String ext_RowClass) {
        Ext_RowClass = ext_RowClass;
    }

    public String getExt_ColumnClass() {
        return Ext_ColumnClass;
    }

    public void setExt_ColumnClass(String ext_ColumnClass) {
        Ext_ColumnClass = ext_ColumnClass;
    }

    public int getIsLogin() {
        return IsLogin;
    }

    public void setIsLogin(int isLogin) {
        IsLogin = isLogin;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getServerDate() {
        return ServerDate;
    }

    public void setServerDate(String serverDate) {
        ServerDate = serverDate;
    }

    public Object getLogModel() {
        return LogModel;
    }

    public void setLogModel(Object logModel) {
        LogModel = logModel;
    }

    public String getServerbegin() {
        return serverbegin;
    }

    public void setServerbegin(String serverbegin) {
        this.serverbegin = serverbegin;
    }

    public String getServerend() {
        return serverend;
    }

    public void setServerend(String serverend) {
        this.serverend = serverend;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int groupId) {
        GroupId = groupId;
    }


    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
