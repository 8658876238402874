/*
 * Keeps one process-wide user profile in memory and mirrors it to a cache file through Java
 * serialization. getInstance loads the object from a fixed cache path through
 * BaseUtils.restoreObject on first use, or creates an empty one and writes it out at once; later
 * calls return that same static object. copyObject overwrites the profile from a UserInfo and
 * reset clears it, but neither writes to disk, so a caller must call save afterwards to keep the
 * change across restarts. The remaining members are plain getters and setters, and a few alternate
 * spellings share one field.
 */
package com.sytanix.jzface.bean;

import com.sytanix.jzface.utils.BaseUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * User单例,增加序列化功能
 */
public class User implements  Serializable, Cloneable {
	public static final String TAG = "User";
	/**
	 * Fixing the version at 1 lets cache files written earlier still be read after compatible
	 * field changes; changing it makes ObjectInputStream reject every existing cache file with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Default serialization matches fields by name, so renaming any field here means its value is
	 * not restored from existing cache files and it comes back as null, false or 0.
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
	 * Credit and count values are kept as Strings exactly as supplied; nothing here parses or
	 * checks them as numbers.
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
	private boolean IsFirstLogin;

	private String MobileCredit;
	private String TotalUserCount;
	private String TrainningCredit;
	private boolean PassFlag;
	private boolean IsFaceRegister;
	private String Face;
	private String ServeDuration;
	private String CrimeName;
	/**
	 * AccountAmount and MonthUseFee are doubles, while BindingCount and FaceCount are ints; reset
	 * returns all four to zero.
	 */
	private double AccountAmount;
	private String DueDate;
	private boolean PaymentFlag;
	private int BindingCount;
	private double MonthUseFee;
	private boolean TrainingOpenFlag;
	private boolean NoFaceLogin;
	public boolean isNoFaceLogin() {
		return NoFaceLogin;
	}

	public void setNoFaceLogin(boolean noFaceLogin) {
		NoFaceLogin = noFaceLogin;
	}

	public String getLastFaceLoginDate() {
		return LastFaceLoginDate;
	}

	public void setLastFaceLoginDate(String lastFaceLoginDate) {
		LastFaceLoginDate = lastFaceLoginDate;
	}

	/**
	 * Stored as an unparsed String and declared after its accessors, which Java allows; copyObject
	 * sets it and reset clears it to null.
	 */
	private String LastFaceLoginDate;
	/**
	 * Neither copyObject nor reset assigns Password, so its value survives both; it is not
	 * transient, so save writes it into the cache file with every other field.
	 */
	private String Password;
	/**
	 * copyObject never sets Sign; only setSign and reset change it, and reset sets it to null.
	 */
	private String Sign;
	/**
	 * copyObject leaves IsLogin untouched, so refreshing the profile from a UserInfo does not
	 * change the login state; reset sets it back to false.
	 */
	private boolean IsLogin;
	private String UserMonthCredit;
	private String UserTrainCredit;
	private String UserType;
	private boolean IsGongJin;

	public boolean isTrainingOpenFlag() {
		return TrainingOpenFlag;
	}

	public void setTrainingOpenFlag(boolean trainingOpenFlag) {
		TrainingOpenFlag = trainingOpenFlag;
	}

	public double getMonthUseFee() {
		return MonthUseFee;
	}

	public void setMonthUseFee(double monthUseFee) {
		MonthUseFee = monthUseFee;
	}

	public int getBindingCount() {
		return BindingCount;
	}

	public void setBindingCount(int bindingCount) {
		BindingCount = bindingCount;
	}

	public boolean isPaymentFlag() {
		return PaymentFlag;
	}

	public void setPaymentFlag(boolean paymentFlag) {
		PaymentFlag = paymentFlag;
	}

	public String getDueDate() {
		return DueDate;
	}

	public void setDueDate(String dueDate) {
		DueDate = dueDate;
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

	public String getServeDuration() {
		return ServeDuration;
	}

	public void setServeDuration(String serveDuration) {
		ServeDuration = serveDuration;
	}

	public String getFace() {
		return Face;
	}

	public void setFace(String face) {
		Face = face;
	}

	public boolean isFaceRegister() {
		return IsFaceRegister;
	}

	public void setFaceRegister(boolean faceRegister) {
		IsFaceRegister = faceRegister;
	}

	public boolean isPassFlag() {
		return PassFlag;
	}

	public void setPassFlag(boolean passFlag) {
		PassFlag = passFlag;
	}

	public String getTrainningCredit() {
		return TrainningCredit;
	}

	public void setTrainningCredit(String trainningCredit) {
		TrainningCredit = trainningCredit;
	}

	public String getTotalUserCount() {
		return TotalUserCount;
	}

	public void setTotalUserCount(String totalUserCount) {
		TotalUserCount = totalUserCount;
	}

	public String getMobileCredit() {
		return MobileCredit;
	}

	public void setMobileCredit(String mobileCredit) {
		MobileCredit = mobileCredit;
	}

	public boolean isFirstLogin() {
		return IsFirstLogin;
	}

	public void setFirstLogin(boolean firstLogin) {
		IsFirstLogin = firstLogin;
	}

	public String getPcCredit() {
		return PcCredit;
	}

	public void setPcCredit(String pcCredit) {
		PcCredit = pcCredit;
	}

	public String getExamCredit() {
		return ExamCredit;
	}

	public void setExamCredit(String examCredit) {
		ExamCredit = examCredit;
	}

	public String getElectiveCredit() {
		return ElectiveCredit;
	}

	public void setElectiveCredit(String electiveCredit) {
		ElectiveCredit = electiveCredit;
	}

	public String getRequiredCredit() {
		return RequiredCredit;
	}

	public void setRequiredCredit(String requiredCredit) {
		RequiredCredit = requiredCredit;
	}

	public String getNeedRequiredCredit() {
		return NeedRequiredCredit;
	}

	public void setNeedRequiredCredit(String needRequiredCredit) {
		NeedRequiredCredit = needRequiredCredit;
	}

	public String getNeedCredit() {
		return NeedCredit;
	}

	public void setNeedCredit(String needCredit) {
		NeedCredit = needCredit;
	}

	public String getScoreRank() {
		return ScoreRank;
	}

	public void setScoreRank(String scoreRank) {
		ScoreRank = scoreRank;
	}

	public String getLearncount() {
		return Learncount;
	}

	public void setLearncount(String learncount) {
		Learncount = learncount;
	}

	public String getTotalCredit() {
		return TotalCredit;
	}

	public void setTotalCredit(String totalCredit) {
		TotalCredit = totalCredit;
	}

	public String getParty() {
		return Party;
	}

	public void setParty(String party) {
		Party = party;
	}

	public String getIdCard() {
		return IdCard;
	}

	public void setIdCard(String idCard) {
		IdCard = idCard;
	}

	public String getDegreeName() {
		return DegreeName;
	}

	public void setDegreeName(String degreeName) {
		DegreeName = degreeName;
	}

	public String getDegree() {
		return Degree;
	}

	public void setDegree(String degree) {
		Degree = degree;
	}

	public String getNation() {
		return Nation;
	}

	public void setNation(String nation) {
		Nation = nation;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getDepartmentName() {
		return DepartmentName;
	}

	public void setDepartmentName(String departmentName) {
		DepartmentName = departmentName;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getUserZW() {
		return UserZW;
	}

	public void setUserZW(String userZW) {
		UserZW = userZW;
	}

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public String getGrade() {
		return Grade;
	}

	public void setGrade(String grade) {
		Grade = grade;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getGroupName() {
		return GroupName;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getPortalName() {
		return PortalName;
	}

	public void setPortalName(String portalName) {
		PortalName = portalName;
	}

	public String getPortal() {
		return Portal;
	}

	public void setPortal(String portal) {
		Portal = portal;
	}

	public String getRoles() {
		return Roles;
	}

	public void setRoles(String roles) {
		Roles = roles;
	}

	public String getUserPhoto() {
		return UserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}

	public String getUserAccount() {
		return UserAccount;
	}

	public void setUserAccount(String userAccount) {
		UserAccount = userAccount;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	/** Callers also use this spelling. */
	public String getUserName() {
		return Username;
	}

	/**
	 * setUserName and setUsername write the same Username field, so whichever runs last decides
	 * what getUsername and getUserName both return.
	 */
	public void setUserName(String userName) {
		Username = userName;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	/**
	 * Outside code cannot call this constructor, so getInstance is the only way other classes
	 * obtain a User.
	 */
	private User() {

	}

	public String getPassword() {
		return Password;
	}

	/**
	 * getPassWord returns the same Password field as getPassword; only one setter exists for it.
	 */
	public String getPassWord() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public boolean isLogin() {
		return IsLogin;
	}

	public void setLogin(boolean login) {
		IsLogin = login;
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

	public boolean isGongJin() {
		return IsGongJin;
	}

	public void setGongJin(boolean gongJin) {
		IsGongJin = gongJin;
	}




	/**
	 * Being static, this reference is not part of the serialized form; it stays null until the
	 * first getInstance call.
	 */
	private static User instance = null;

	/**
	 * getInstance reads the cache file only while the static reference is null; after that it
	 * never touches disk again, so changes made elsewhere reach the file only through save.
	 */
	public static User getInstance() {
		// restoreObject's result is cast to User, so an object of another type at this path would
		// throw a ClassCastException.
		if (instance == null) {
			// 检测缓存
			instance = (User) BaseUtils.restoreObject("/data/data/com.sytanix.jzface/cache/User");
			// With nothing restored, a fresh profile with every field null, false or 0 is written
			// straight away, so the cache file exists on the next start.
			if (instance == null) {
				instance = new User();
				BaseUtils.saveObject("/data/data/com.sytanix.jzface/cache/User", instance);
			}
		}
		// Every later call returns this same object, so all holders see each setter call at once.
		return instance;
	}

	/**
	 * Writes this object, whichever User it is, to the same path getInstance reads; the path
	 * literal appears three times in this class and every copy must match for a save to be
	 * restored.
	 */
	public void save() {
		BaseUtils.saveObject("/data/data/com.sytanix.jzface/cache/User", this);
	}

	
	/**
	 * 反序列化后替换单例实例
	 * 
	 * @throws ObjectStreamException
	 * @throws CloneNotSupportedException 
	 */
	public User readResolve() throws ObjectStreamException, CloneNotSupportedException {
		// Because User implements Cloneable, Object.clone succeeds and makes a field-by-field
		// copy; with only String and primitive fields, the copy shares no mutable state with this
		// object.
		User mUser = (User) this.clone();
		// Replaces the static singleton with the copy, so a reference taken earlier from
		// getInstance keeps pointing at the old object and no longer sees changes made through
		// getInstance.
		User.instance = mUser;
		return User.instance;
	}
	
	/**
	 * @param s
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    	// Restores every non-static, non-transient field from the stream; the static instance
    	// reference is not affected here.
    	s.defaultReadObject();    
    } 
	
  
    /**
     * Returns a field-by-field copy via Object.clone, the same copy readResolve makes with clone.
     */
    public Object Clone() throws CloneNotSupportedException {     
        return super.clone();     
    }  
	
	
	/**
	 * 复制对象
	 * 
	 * @param info
	 */
	public User copyObject(UserInfo info) {
		// Overwrites this profile from info field by field and throws a NullPointerException if
		// info is null; Password, Sign and IsLogin keep their current values, and UserInfo's
		// course counts, MonthPassFlag and TrainCount have nowhere to go here.
		this.setUserId(info.getUserId());
		this.setUsername(info.getUsername());
		this.setUserAccount(info.getUserAccount());
		this.setUserPhoto(info.getUserPhoto());
		this.setRoles(info.getRoles());
		this.setPortal(info.getPortal());
		this.setPortalName(info.getPortalName());
		this.setGroupName(info.getGroupName());
		this.setGroupId(info.getGroupId());
		this.setGrade(info.getGrade());
		this.setGradeName(info.getGradeName());
		this.setUserZW(info.getUserZW());
		this.setMobile(info.getMobile());
		this.setTel(info.getTel());
		this.setEmail(info.getEmail());
		this.setDepartmentName(info.getDepartmentName());
		this.setBirthday(info.getBirthday());
		this.setSex(info.getSex());
		this.setNation(info.getNation());
		this.setDegree(info.getDegree());
		this.setDegreeName(info.getDegreeName());
		this.setIdCard(info.getIdCard());
		this.setParty(info.getParty());
		this.setTotalCredit(info.getTotalCredit());
		this.setLearncount(info.getLearncount());
		this.setScoreRank(info.getScoreRank());
		this.setNeedCredit(info.getNeedCredit());
		this.setNeedRequiredCredit(info.getNeedRequiredCredit());
		this.setRequiredCredit(info.getRequiredCredit());
		this.setElectiveCredit(info.getElectiveCredit());
		this.setExamCredit(info.getExamCredit());
		// Boolean values come across through UserInfo's is-prefixed getters and replace the
		// current ones even when they are false.
		this.setFirstLogin(info.isFirstLogin());
		this.setPcCredit(info.getPcCredit());
		this.setMobileCredit(info.getMobileCredit());
		this.setTotalUserCount(info.getTotalUserCount());
		this.setTrainningCredit(info.getTrainningCredit());
		this.setPassFlag(info.isPassFlag());
		this.setFaceRegister(info.isFaceRegister());
		this.setFace(info.getFace());
		this.setServeDuration(info.getServeDuration());
		this.setCrimeName(info.getCrimeName());
		this.setAccountAmount(info.getAccountAmount());
		this.setDueDate(info.getDueDate());
		this.setPaymentFlag(info.isPaymentFlag());
		this.setBindingCount(info.getBindingCount());
		this.setMonthUseFee(info.getMonthUseFee());
		this.setTrainingOpenFlag(info.isTrainingOpenFlag());
		this.setNoFaceLogin(info.isNoFaceLogin());
		this.setLastFaceLoginDate(info.getLastFaceLoginDate());
		this.setUserMonthCredit(info.getUserMonthCredit());
		this.setUserTrainCredit(info.getUserTrainCredit());
		this.setUserType(info.getUserType());
		this.setGongJin(info.isGongJin());
		// FaceCount is copied here, but reset does not clear it, so a value carried over from a
		// UserInfo stays after reset.
		this.setFaceCount(info.getFaceCount());
		// Returns this object, so a call such as User.getInstance().copyObject(info).save()
		// updates and writes the profile in one statement.
		return this;
	}

	/**
	 * Clears the profile in memory only; the cache file still holds the previous values until save
	 * is called, and getInstance would not reread it anyway while the singleton exists.
	 */
	public void reset() {
		this.setUserId(null);
		this.setUsername(null);
		this.setUserAccount(null);
		this.setUserPhoto(null);
		this.setRoles(null);
		this.setPortal(null);
		this.setPortalName(null);
		this.setGroupName(null);
		this.setGroupId(null);
		this.setGrade(null);
		this.setGradeName(null);
		this.setUserZW(null);
		this.setMobile(null);
		this.setTel(null);
		this.setEmail(null);
		this.setDepartmentName(null);
		this.setBirthday(null);
		this.setSex(null);
		this.setNation(null);
		this.setDegree(null);
		this.setDegreeName(null);
		this.setIdCard(null);
		this.setParty(null);
		this.setTotalCredit(null);
		this.setLearncount(null);
		this.setScoreRank(null);
		this.setNeedCredit(null);
		this.setNeedRequiredCredit(null);
		this.setRequiredCredit(null);
		this.setElectiveCredit(null);
		this.setExamCredit(null);
		this.setFirstLogin(false);
		this.setPcCredit(null);
		this.setMobileCredit(null);
		this.setTotalUserCount(null);
		this.setTrainningCredit(null);
		this.setPassFlag(false);
		this.setFaceRegister(false);
		this.setFace(null);
		this.setServeDuration(null);
		this.setCrimeName(null);
		// The int literal 0 widens to 0.0 for the double setter.
		this.setAccountAmount(0);
		this.setDueDate(null);
		this.setPaymentFlag(false);
		this.setBindingCount(0);
		this.setMonthUseFee(0.0);
		this.setTrainingOpenFlag(false);
		this.setNoFaceLogin(false);
		this.setLastFaceLoginDate(null);
		this.setUserMonthCredit(null);
		this.setUserTrainCredit(null);
		this.setUserType(null);
		// Sign and the login flag are cleared here even though copyObject never sets them, so only
		// code that calls their own setters can restore them.
		this.setSign(null);
		this.setLogin(false);
		this.setGongJin(false);

	}

	public int getFaceCount() {
		return FaceCount;
	}

	public void setFaceCount(int faceCount) {
		FaceCount = faceCount;
	}

	/**
	 * An int that starts at 0; copyObject is the only method here that sets it apart from its own
	 * setter.
	 */
	private int FaceCount;
}
