/*
 * Mutable holder for a per-user report row combining identity (user, account, portal, group and
 * group history), a period (year, month, half month), credit figures (required, earned, training,
 * rate) and several flags. Each field maps one-to-one onto a getter and setter with no derived
 * values, so Rate is not computed here from Credit and RequiredCredit, and IsPassFlag is not
 * derived from either. Three fields are typed Object, which lets them hold whatever structure is
 * supplied but forces readers to cast.
 */
package com.sytanix.jzface.bean;

public class ReportInfo {

    private int UserId;
    private String Account;
    private String UserName;
    private int PortalId;
    private String PortalName;
    private int GroupId;
    private int UserGroupId;
    /**
     * GroupIdHistory is Object while GroupNameHistory is String, so the two histories can arrive
     * in different shapes and must be handled separately.
     */
    private Object GroupIdHistory;
    private String GroupNameHistory;
    private int ParentId;
    private String GroupName;
    private int Month;
    /**
     * Any ratio a caller builds from Credit and RequiredCredit must handle a RequiredCredit of 0.0
     * itself, which is also its value when never set.
     */
    private double RequiredCredit;
    private double Credit;
    private String CrimeName;
    /**
     * Boolean flags default to false, so an unset RankFlag, IsPassFlag or IsSolution reads the
     * same as an explicit false.
     */
    private boolean RankFlag;
    private String ServeBegin;
    private String ServeEnd;
    private boolean IsPassFlag;
    private double Rate;
    private String Description;
    /**
     * HalfMonth is a string, unlike the int Month and Year beside it.
     */
    private String HalfMonth;
    private int Year;
    /**
     * IsAll is Object rather than boolean, so it can be null and needs a type check or cast before
     * use.
     */
    private Object IsAll;
    private String UserType;
    private double TrainCredit;
    private boolean IsSolution;
    /**
     * UpList is Object; a reader must check its runtime type before treating it as a list or
     * anything else.
     */
    private Object UpList;

    public boolean isRankFlag() {
        return RankFlag;
    }

    public void setRankFlag(boolean rankFlag) {
        RankFlag = rankFlag;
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

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public int getPortalId() {
        return PortalId;
    }

    public void setPortalId(int PortalId) {
        this.PortalId = PortalId;
    }

    public String getPortalName() {
        return PortalName;
    }

    public void setPortalName(String PortalName) {
        this.PortalName = PortalName;
    }

    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int GroupId) {
        this.GroupId = GroupId;
    }

    public int getUserGroupId() {
        return UserGroupId;
    }

    public void setUserGroupId(int UserGroupId) {
        this.UserGroupId = UserGroupId;
    }

    public Object getGroupIdHistory() {
        return GroupIdHistory;
    }

    public void setGroupIdHistory(Object GroupIdHistory) {
        this.GroupIdHistory = GroupIdHistory;
    }

    public String getGroupNameHistory() {
        return GroupNameHistory;
    }

    public void setGroupNameHistory(String GroupNameHistory) {
        this.GroupNameHistory = GroupNameHistory;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int ParentId) {
        this.ParentId = ParentId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    public double getRequiredCredit() {
        return RequiredCredit;
    }

    public void setRequiredCredit(double RequiredCredit) {
        this.RequiredCredit = RequiredCredit;
    }

    public double getCredit() {
        return Credit;
    }

    public void setCredit(double Credit) {
        this.Credit = Credit;
    }

    public String getCrimeName() {
        return CrimeName;
    }

    public void setCrimeName(String CrimeName) {
        this.CrimeName = CrimeName;
    }


    public String getServeBegin() {
        return ServeBegin;
    }

    public void setServeBegin(String ServeBegin) {
        this.ServeBegin = ServeBegin;
    }

    public String getServeEnd() {
        return ServeEnd;
    }

    public void setServeEnd(String ServeEnd) {
        this.ServeEnd = ServeEnd;
    }


    /**
     * The doubled Is in isIsPassFlag and isIsSolution comes from prefixing is to field names that
     * already start with Is; any name-based lookup must use these exact names.
     */
    public boolean isIsPassFlag() {
        return IsPassFlag;
    }

    public void setIsPassFlag(boolean IsPassFlag) {
        this.IsPassFlag = IsPassFlag;
    }

    public double getRate() {
        return Rate;
    }

    public void setRate(double Rate) {
        this.Rate = Rate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getHalfMonth() {
        return HalfMonth;
    }

    public void setHalfMonth(String HalfMonth) {
        this.HalfMonth = HalfMonth;
    }

    public Object getIsAll() {
        return IsAll;
    }

    public void setIsAll(Object IsAll) {
        this.IsAll = IsAll;
    }

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String UserType) {
        this.UserType = UserType;
    }

    public double getTrainCredit() {
        return TrainCredit;
    }

    public void setTrainCredit(double TrainCredit) {
        this.TrainCredit = TrainCredit;
    }

    public boolean isIsSolution() {
        return IsSolution;
    }

    public void setIsSolution(boolean IsSolution) {
        this.IsSolution = IsSolution;
    }

    public Object getUpList() {
        return UpList;
    }

    public void setUpList(Object UpList) {
        this.UpList = UpList;
    }
}
