/*
 * Holds one user's profile as plain properties with no logic or validation, so each value is null,
 * false or 0 until a setter runs. Most of its getters are read by User.copyObject, which carries
 * those values into the cached User profile. MonthPassFlag, UnFinishCourseCount,
 * CourseCommentCount, RequiredCourseCount, FinishCourseCount and TrainCount are not read by
 * copyObject, so they exist only on this object.
 */
package com.sytanix.jzface.bean;

/**
 * No constructor is declared, so Java's public no-argument one applies; unlike User it does not
 * implement Serializable or Cloneable.
 */
public class UserInfo {
	/**
	 * Each field that User also declares is copied into User only if copyObject has a matching
	 * line, so adding a field here changes nothing in User by itself.
	 */
	private String UserId;
	private String Username;
	private String UserAccount;
	private String UserPhoto;
	private String Roles;
	private String Portal;
	private String PortalName;
	private String GroupName;
	private String GroupId;
	private String Grade;
	private String GradeName;
	private String UserZW;
	private String Mobile;
	private String Tel;
	private String Email;
	private String DepartmentName;
	private String Birthday;
	private String Sex;
	private String Nation;
	private String Degree;
	private String DegreeName;
	private String IdCard;
	private String Party;
	/**
	 * Credit and count values are Strings and are handed to User unchanged; nothing here parses
	 * them as numbers.
	 */
	private String TotalCredit;
	private String Learncount;
	private String ScoreRank;
	private String NeedCredit;
	private String NeedRequiredCredit;
	private String RequiredCredit;
	private String ElectiveCredit;
	private String ExamCredit;
	private String PcCredit;
	private String MobileCredit;
	private String TotalUserCount;
	private String TrainningCredit;
	/**
	 * Boolean flags start as false, so a flag that is never set reaches User.copyObject as false
	 * and overwrites whatever User held.
	 */
	private boolean PassFlag;
	private boolean IsFaceRegister;
	private String Face;
	private boolean IsFirstLogin;
	
	private String ServeDuration;

	/**
	 * AccountAmount and MonthUseFee are doubles and BindingCount is an int; each starts at zero
	 * and is copied into User as is.
	 */
	private double AccountAmount;
	private String CrimeName;
	private String DueDate;
	private boolean PaymentFlag;
	private int BindingCount;
	private double MonthUseFee;
	private boolean TrainingOpenFlag;
	private boolean NoFaceLogin;
	private String LastFaceLoginDate;
	private String UserMonthCredit;
	private String UserTrainCredit;
	private String UserType;
	private boolean IsGongJin;
	/**
	 * Unlike the boolean flags above, MonthPassFlag is a String, so its absence shows as null
	 * rather than false; User.copyObject does not copy it.
	 */
	private String MonthPassFlag;
	public String getMonthPassFlag() {
		return MonthPassFlag;
	}

	public void setMonthPassFlag(String monthPassFlag) {
		MonthPassFlag = monthPassFlag;
	}

	/**
	 * UnFinishCourseCount and CourseCommentCount are ints declared below their accessors; both
	 * start at 0 and neither is copied into User.
	 */
	public int getUnFinishCourseCount() {
		return UnFinishCourseCount;
	}

	public void setUnFinishCourseCount(int unFinishCourseCount) {
		UnFinishCourseCount = unFinishCourseCount;
	}

	public int getCourseCommentCount() {
		return CourseCommentCount;
	}

	public void setCourseCommentCount(int courseCommentCount) {
		CourseCommentCount = courseCommentCount;
	}

	private int UnFinishCourseCount;
	private int CourseCommentCount;
	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}

	public String getUserPhoto() {
		return UserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}

	public String getRoles() {
		return Roles;
	}

	public void setRoles(String roles) {
		Roles = roles;
	}

	public String getPortal() {
		return Portal;
	}

	public void setPortal(String portal) {
		Portal = portal;
	}

	public String getPortalName() {
		return PortalName;
	}

	public void setPortalName(String portalName) {
		PortalName = portalName;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public String getUserZW() {
		return UserZW;
	}

	public void setUserZW(String userZW) {
		UserZW = userZW;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getNation() {
		return Nation;
	}

	public void setNation(String nation) {
		Nation = nation;
	}

	public String getDegree() {
		return Degree;
	}

	public void setDegree(String degree) {
		Degree = degree;
	}

	public String getDegreeName() {
		return DegreeName;
	}

	public void setDegreeName(String degreeName) {
		DegreeName = degreeName;
	}

	public String getIdCard() {
		return IdCard;
	}

	public void setIdCard(String idCard) {
		IdCard = idCard;
	}

	public String getParty() {
		return Party;
	}

	public void setParty(String party) {
		Party = party;
	}

	public String getTotalCredit() {
		return TotalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		TotalCredit = totalCredit;
	}

	public String getLearncount() {
		return Learncount;
	}

	public void setLearncount(String learncount) {
		Learncount = learncount;
	}

	public String getScoreRank() {
		return ScoreRank;
	}

	public void setScoreRank(String scoreRank) {
		ScoreRank = scoreRank;
	}

	public String getNeedCredit() {
		return NeedCredit;
	}

	public void setNeedCredit(String needCredit) {
		NeedCredit = needCredit;
	}

	public String getNeedRequiredCredit() {
		return NeedRequiredCredit;
	}

	public void setNeedRequiredCredit(String needRequiredCredit) {
		NeedRequiredCredit = needRequiredCredit;
	}

	public String getRequiredCredit() {
		return RequiredCredit;
	}

	public void setRequiredCredit(String requiredCredit) {
		RequiredCredit = requiredCredit;
	}

	public String getElectiveCredit() {
		return ElectiveCredit;
	}

	public void setElectiveCredit(String electiveCredit) {
		ElectiveCredit = electiveCredit;
	}

	public String getExamCredit() {
		return ExamCredit;
	}

	public void setExamCredit(String examCredit) {
		ExamCredit = examCredit;
	}

	public String getPcCredit() {
		return PcCredit;
	}

	public void setPcCredit(String pcCredit) {
		PcCredit = pcCredit;
	}

	public String getMobileCredit() {
		return MobileCredit;
	}

	public void setMobileCredit(String mobileCredit) {
		MobileCredit = mobileCredit;
	}

	public String getTotalUserCount() {
		return TotalUserCount;
	}

	public void setTotalUserCount(String totalUserCount) {
		TotalUserCount = totalUserCount;
	}

	public String getTrainningCredit() {
		return TrainningCredit;
	}

	public void setTrainningCredit(String trainningCredit) {
		TrainningCredit = trainningCredit;
	}

	public boolean isPassFlag() {
		return PassFlag;
	}

	public void setPassFlag(boolean passFlag) {
		PassFlag = passFlag;
	}

	public boolean isFaceRegister() {
		return IsFaceRegister;
	}

	public void setFaceRegister(boolean faceRegister) {
		IsFaceRegister = faceRegister;
	}

	public String getFace() {
		return Face;
	}

	public void setFace(String face) {
		Face = face;
	}

	public boolean isFirstLogin() {
		return IsFirstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		IsFirstLogin = firstLogin;
	}

	public String getServeDuration() {
		return ServeDuration;
	}

	public void setServeDuration(String serveDuration) {
		ServeDuration = serveDuration;
	}

	public double getAccountAmount() {
		return AccountAmount;
	}

	public void setAccountAmount(double accountAmount) {
		AccountAmount = accountAmount;
	}

	public String getCrimeName() {
		return CrimeName;
	}

	public void setCrimeName(String crimeName) {
		CrimeName = crimeName;
	}

	public String getDueDate() {
		return DueDate;
	}

	public void setDueDate(String dueDate) {
		DueDate = dueDate;
	}

	public boolean isPaymentFlag() {
		return PaymentFlag;
	}

	public void setPaymentFlag(boolean paymentFlag) {
		PaymentFlag = paymentFlag;
	}

	public int getBindingCount() {
		return BindingCount;
	}

	public void setBindingCount(int bindingCount) {
		BindingCount = bindingCount;
	}

	public double getMonthUseFee() {
		return MonthUseFee;
	}

	public void setMonthUseFee(double monthUseFee) {
		MonthUseFee = monthUseFee;
	}

	public boolean isTrainingOpenFlag() {
		return TrainingOpenFlag;
	}

	public void setTrainingOpenFlag(boolean trainingOpenFlag) {
		TrainingOpenFlag = trainingOpenFlag;
	}

	public boolean isNoFaceLogin() {
		return NoFaceLogin;
	}

	public void setNoFaceLogin(boolean noFaceLogin) {
		NoFaceLogin = noFaceLogin;
	}

	/**
	 * LastFaceLoginDate is an unparsed String; User.copyObject carries it over as is.
	 */
	public String getLastFaceLoginDate() {
		return LastFaceLoginDate;
	}

	public void setLastFaceLoginDate(String lastFaceLoginDate) {
		LastFaceLoginDate = lastFaceLoginDate;
	}
	public String getUserMonthCredit() {
		return UserMonthCredit;
	}

	public void setUserMonthCredit(String userMonthCredit) {
		UserMonthCredit = userMonthCredit;
	}

	public String getUserTrainCredit() {
		return UserTrainCredit;
	}

	public void setUserTrainCredit(String userTrainCredit) {
		UserTrainCredit = userTrainCredit;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	/**
	 * RequiredCourseCount, FinishCourseCount and TrainCount are ints that start at 0 and exist
	 * only on this class; User.copyObject reads none of them.
	 */
	public int getRequiredCourseCount() {
		return RequiredCourseCount;
	}

	public void setRequiredCourseCount(int requiredCourseCount) {
		RequiredCourseCount = requiredCourseCount;
	}

	public int getFinishCourseCount() {
		return FinishCourseCount;
	}

	public void setFinishCourseCount(int finishCourseCount) {
		FinishCourseCount = finishCourseCount;
	}

	public int getTrainCount() {
		return TrainCount;
	}

	public void setTrainCount(int trainCount) {
		TrainCount = trainCount;
	}
	public boolean isGongJin() {
		return IsGongJin;
	}

	public void setGongJin(boolean gongJin) {
		IsGongJin = gongJin;
	}
	private int RequiredCourseCount;
	private int FinishCourseCount;
	private int TrainCount;
	/**
	 * FaceCount is copied into User by copyObject, unlike the other int counts declared just
	 * above.
	 */
	public int getFaceCount() {
		return FaceCount;
	}

	public void setFaceCount(int faceCount) {
		FaceCount = faceCount;
	}

	private int FaceCount;
}
