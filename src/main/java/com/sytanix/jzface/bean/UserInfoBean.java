/*
 * Plain profile record for one user: account and personal details, credit totals, a balance and
 * month spending, and several on or off flags. Most figures, credits included, are kept as
 * strings, the two money values as doubles and the flags as booleans. Every getter returns the
 * field as stored and every setter overwrites it, with no parsing or checks. The face registration
 * flag has two pairs of accessors that read and write the same field.
 */
package com.sytanix.jzface.bean;

/**
 * 用户资料信息
 */

public class UserInfoBean {

    /**
     * Text fields have no defaults, so each stays null until its setter runs.
     */
    private String Username;
    private String UserAccount;
    private String Roles;
    private String Portal;
    private String PortalName;
    private String GroupName;
    private int GroupId;
    private String Grade;
    private String GradeName;
    private String UserZW;
    private String Mobile;
    private String Tel;
    private String Email;
    private String DepartmentName;
    private String Sex;
    private String Nation;
    private String Degree;
    private String DegreeName;
    private String IdCard;
    private String Party;
    /**
     * Credit and count values are stored as text, so callers must parse them before doing any
     * arithmetic.
     */
    private String TotalCredit;
    private String Learncount;

    private String ScoreRank;
    private String NeedCredit;

    private String NeedRequiredCredit;
    private String RequiredCredit;
    private String ElectiveCredit;
    private String ExamCredit;

    /**
     * Kept as raw text; no date parsing happens here.
     */
    private String DueDate;
    private String IsFirstLogin;

    //学习币
    private double MonthUseFee = 0; //本月消费
    /**
     * Has no initializer, so it reads 0.0 until set.
     */
    private double AccountAmount;//账户余额

    private String PcCredit;
    private String MobileCredit;
    private String TrainningCredit;
    private int TotalUserCount;
    private boolean PassFlag;
    private boolean IsFaceRegister;


    private String MonthCredit; //   学积分
    private String MonthRequiredCredit; //累计必修学分
    private String TodayCredit;  //  今日学积分
    private String ServeDuration;  //服刑期限
    private String CrimeName;//罪名
    private String NeedTrainingActivityCredit; //教育训练  课程要求学分，基层专题活动要求学分，基层专题活动实际学分。

    private String TrainingActivityCredit;

    private String LastFaceLoginDate;

    private boolean PaymentFlag;//是否缴费

    /**
     * Starts at zero and only changes through setBindingCount.
     */
    private int BindingCount= 0;
    private boolean TrainingOpenFlag=false;//是否开放教育培训

    /**
     * Starts false; only setNoFaceLogin changes it.
     */
    private boolean NoFaceLogin=false;

    public boolean isNoFaceLogin() {
        return NoFaceLogin;
    }

    public void setNoFaceLogin(boolean noFaceLogin) {
        NoFaceLogin = noFaceLogin;
    }

    public boolean isTrainingOpenFlag() {
        return TrainingOpenFlag;
    }

    public void setTrainingOpenFlag(boolean trainingOpenFlag) {
        TrainingOpenFlag = trainingOpenFlag;
    }

    public int getBindingCount() {
        return BindingCount;
    }

    public void setBindingCount(int bindingCount) {
        BindingCount = bindingCount;
    }

    /**
     * Returns false when the value was never set, since booleans default to false.
     */
    public boolean isPaymentFlag() {
        return PaymentFlag;
    }

    public void setPaymentFlag(boolean paymentFlag) {
        PaymentFlag = paymentFlag;
    }

    public String getLastFaceLoginDate() {
        return LastFaceLoginDate;
    }

    public void setLastFaceLoginDate(String lastFaceLoginDate) {
        LastFaceLoginDate = lastFaceLoginDate;
    }

    public String getTrainingActivityCredit() {
        return TrainingActivityCredit;
    }

    public void setTrainingActivityCredit(String trainingActivityCredit) {
        TrainingActivityCredit = trainingActivityCredit;
    }

    public String getNeedTrainingActivityCredit() {
        return NeedTrainingActivityCredit;
    }

    public void setNeedTrainingActivityCredit(String needTrainingActivityCredit) {
        NeedTrainingActivityCredit = needTrainingActivityCredit;
    }

    /**
     * Reads 0 when never set, because of the explicit initializer.
     */
    public double getMonthUseFee() {
        return MonthUseFee;
    }

    public void setMonthUseFee(double monthUseFee) {
        MonthUseFee = monthUseFee;
    }

    /**
     * Returns the stored double as is, with no rounding.
     */
    public double getAccountAmount() {
        return AccountAmount;
    }

    public void setAccountAmount(double accountAmount) {
        AccountAmount = accountAmount;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    /**
     * The getter and setter pair for Username keeps the field's capitalised name as the parameter
     * name.
     */
    public String getUsername() {
        return Username;
    }

    public void setUsername(String Username) {
        this.Username = Username;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String UserAccount) {
        this.UserAccount = UserAccount;
    }

    public String getRoles() {
        return Roles;
    }

    public void setRoles(String Roles) {
        this.Roles = Roles;
    }

    public String getPortal() {
        return Portal;
    }

    public void setPortal(String Portal) {
        this.Portal = Portal;
    }

    public String getPortalName() {
        return PortalName;
    }

    public void setPortalName(String PortalName) {
        this.PortalName = PortalName;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String GroupName) {
        this.GroupName = GroupName;
    }

    /**
     * Group id is an int, so it reads 0 when never set, unlike the text fields.
     */
    public int getGroupId() {
        return GroupId;
    }

    public void setGroupId(int GroupId) {
        this.GroupId = GroupId;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String GradeName) {
        this.GradeName = GradeName;
    }

    public String getUserZW() {
        return UserZW;
    }

    public void setUserZW(String UserZW) {
        this.UserZW = UserZW;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String DepartmentName) {
        this.DepartmentName = DepartmentName;
    }

    /**
     * Reads the Birthday field, which is declared further down; Java fields are visible to the
     * whole class whatever their position.
     */
    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String Sex) {
        this.Sex = Sex;
    }

    private String Birthday;

    public String getNation() {
        return Nation;
    }

    public void setNation(String Nation) {
        this.Nation = Nation;
    }

    public String getDegree() {
        return Degree;
    }

    public void setDegree(String Degree) {
        this.Degree = Degree;
    }

    public String getDegreeName() {
        return DegreeName;
    }

    public void setDegreeName(String DegreeName) {
        this.DegreeName = DegreeName;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String IdCard) {
        this.IdCard = IdCard;
    }

    public String getParty() {
        return Party;
    }

    public void setParty(String Party) {
        this.Party = Party;
    }

    public String getTotalCredit() {
        return TotalCredit;
    }

    public void setTotalCredit(String TotalCredit) {
        this.TotalCredit = TotalCredit;
    }

    public String getLearncount() {
        return Learncount;
    }

    public void setLearncount(String Learncount) {
        this.Learncount = Learncount;
    }

    public String getScoreRank() {
        return ScoreRank;
    }

    public void setScoreRank(String ScoreRank) {
        this.ScoreRank = ScoreRank;
    }

    public String getNeedCredit() {
        return NeedCredit;
    }

    public void setNeedCredit(String NeedCredit) {
        this.NeedCredit = NeedCredit;
    }

    public String getNeedRequiredCredit() {
        return NeedRequiredCredit;
    }

    public void setNeedRequiredCredit(String NeedRequiredCredit) {
        this.NeedRequiredCredit = NeedRequiredCredit;
    }

    public String getRequiredCredit() {
        return RequiredCredit;
    }

    public void setRequiredCredit(String RequiredCredit) {
        this.RequiredCredit = RequiredCredit;
    }

    public String getElectiveCredit() {
        return ElectiveCredit;
    }

    public void setElectiveCredit(String ElectiveCredit) {
        this.ElectiveCredit = ElectiveCredit;
    }

    public String getExamCredit() {
        return ExamCredit;
    }

    public void setExamCredit(String ExamCredit) {
        this.ExamCredit = ExamCredit;
    }

    /**
     * Stored as text rather than a boolean, so callers compare the string value.
     */
    public String getIsFirstLogin() {
        return IsFirstLogin;
    }

    public void setIsFirstLogin(String IsFirstLogin) {
        this.IsFirstLogin = IsFirstLogin;
    }

    public String getPcCredit() {
        return PcCredit;
    }

    public void setPcCredit(String PcCredit) {
        this.PcCredit = PcCredit;
    }

    public String getMobileCredit() {
        return MobileCredit;
    }

    public void setMobileCredit(String MobileCredit) {
        this.MobileCredit = MobileCredit;
    }

    /**
     * An int count that reads 0 when unset.
     */
    public int getTotalUserCount() {
        return TotalUserCount;
    }

    public void setTotalUserCount(int TotalUserCount) {
        this.TotalUserCount = TotalUserCount;
    }

    /**
     * Accessor names follow the field's own spelling, TrainningCredit.
     */
    public String getTrainningCredit() {
        return TrainningCredit;
    }

    public void setTrainningCredit(String TrainningCredit) {
        this.TrainningCredit = TrainningCredit;
    }

    /**
     * Returns false until set.
     */
    public boolean isPassFlag() {
        return PassFlag;
    }

    public void setPassFlag(boolean PassFlag) {
        this.PassFlag = PassFlag;
    }

    /**
     * Reads the same field as isFaceRegister below; either getter gives the same result.
     */
    public boolean isIsFaceRegister() {
        return IsFaceRegister;
    }

    /**
     * Writes the same field as setFaceRegister; the last call of either one wins.
     */
    public void setIsFaceRegister(boolean IsFaceRegister) {
        this.IsFaceRegister = IsFaceRegister;
    }

    /**
     * MonthCredit is set and read as text like the other credit values.
     */
    public void setMonthCredit(String monthCredit) {
        MonthCredit = monthCredit;
    }

    public String getMonthCredit() {
        return MonthCredit;
    }

    /**
     * Second getter for IsFaceRegister, equal to isIsFaceRegister.
     */
    public boolean isFaceRegister() {
        return IsFaceRegister;
    }

    public void setFaceRegister(boolean faceRegister) {
        IsFaceRegister = faceRegister;
    }

    /**
     * Returns the stored text unchanged, null when never set.
     */
    public String getMonthRequiredCredit() {
        return MonthRequiredCredit;
    }

    public void setMonthRequiredCredit(String MonthRequiredCredit) {
        this.MonthRequiredCredit = MonthRequiredCredit;
    }

    public String getTodayCredit() {
        return TodayCredit;
    }

    public void setTodayCredit(String TodayCredit) {
        this.TodayCredit = TodayCredit;
    }

    /**
     * Text value with no format checks.
     */
    public String getServeDuration() {
        return ServeDuration;
    }

    public void setServeDuration(String ServeDuration) {
        this.ServeDuration = ServeDuration;
    }

    /**
     * Returned exactly as it was set.
     */
    public String getCrimeName() {
        return CrimeName;
    }

    public void setCrimeName(String CrimeName) {
        this.CrimeName = CrimeName;
    }
}
