/*
 * Describes one course: identity, type, credits, dates, teacher, media URLs, progress location,
 * its NodeBean list and an attached ExamListInfo, plus an inner MoreBean with per-media flags,
 * credits and progress values. Almost every course value is a String, so whoever reads numbers or
 * dates must parse them. This class, MoreBean and the nested ExamListInfo are all Serializable, so
 * a whole course can be serialized as one object. The only logic is toString, which prints most
 * course fields.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：课程详情
 */

public class CourseInfo implements Serializable{

    /**
     * The fields from Index through ActiveDate have no access modifier, so they are
     * package-private: other classes in com.sytanix.jzface.bean can read and write them directly,
     * skipping the setters. The private fields below can only be reached through accessors. Unset
     * String fields are null.
     */
    String Index;
    String CourseId;
    String CourseName;
    String CourseType;
    /**
     * Credit, CommentCredit, Duration, UserCount, CourseSize and AvgScore hold numbers as text;
     * compare them only after parsing, since as strings "9" sorts after "10".
     */
    String Credit;
    String CreateDate;
    String EndTime;
    String BrowseScore;
    String LastLocation;
    String LastNodeId;
    String TeacherName;
    String Description;
    String Duration;
    String DownloadUrl;
    String DownloadUrlLow;
    String OnlineUrl;
    String ExamString;
    String ChannelId;
    String CourseImg;
    String RequiredFlag;
    String ExamId;
    /**
     * This String CommentCredit is separate from MoreBean's double CommentCredit; both classes
     * expose a getCommentCredit(), which returns different types.
     */
    String CommentCredit;
    String SelectFlag;
    String UserCount;
    String ChannelName;
    String CourseSize;
    String AvgScore;
    String ActiveDate;
    private String extensionName;
    private String Remainder;
    /**
     * getNodeList returns the stored list itself, so changes a caller makes to it show up in this
     * course; it is null until setNodeList is called.
     */
    private List<NodeBean> NodeList;
    /**
     * Boolean fields default to false, so a course starts unchosen and with ExamPassFlag false
     * until a setter runs.
     */
    private boolean choosed;
    private String FinishDate;
    private String ClickCount;
    private String UserCredit;
    private boolean ExamPassFlag;
    /**
     * Holds a full ExamListInfo, separate from the String ExamId above; nothing here keeps the two
     * in step, and ExamListInfo stores its id as an int.
     */
    private ExamListInfo Exam;
    /**
     * CacheVersion is the one private field that toString leaves out, so it never appears in that
     * output.
     */
    private String CacheVersion;

    public String getCacheVersion() {
        return CacheVersion;
    }

    public void setCacheVersion(String cacheVersion) {
        CacheVersion = cacheVersion;
    }

    public ExamListInfo getExam() {
        return Exam;
    }

    public void setExam(ExamListInfo exam) {
        Exam = exam;
    }

    public String getFinishDate() {
        return FinishDate;
    }

    public void setFinishDate(String finishDate) {
        FinishDate = finishDate;
    }

    public String getClickCount() {
        return ClickCount;
    }

    public void setClickCount(String clickCount) {
        ClickCount = clickCount;
    }

    public String getUserCredit() {
        return UserCredit;
    }

    public void setUserCredit(String userCredit) {
        UserCredit = userCredit;
    }

    public boolean isExamPassFlag() {
        return ExamPassFlag;
    }

    public void setExamPassFlag(boolean examPassFlag) {
        ExamPassFlag = examPassFlag;
    }

    public String getActiveDate() {
        return ActiveDate;
    }

    public void setActiveDate(String activeDate) {
        ActiveDate = activeDate;
    }

    public String getRemainder() {
        return Remainder;
    }

    public void setRemainder(String remainder) {
        Remainder = remainder;
    }

    public String getAvgScore() {
        return AvgScore;
    }

    public void setAvgScore(String avgScore) {
        AvgScore = avgScore;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public String getRequiredFlag() {
        return RequiredFlag;
    }

    public void setRequiredFlag(String requiredFlag) {
        RequiredFlag = requiredFlag;
    }

    public String getExamId() {
        return ExamId;
    }

    public void setExamId(String examId) {
        ExamId = examId;
    }

    public String getCommentCredit() {
        return CommentCredit;
    }

    public void setCommentCredit(String commentCredit) {
        CommentCredit = commentCredit;
    }

    public String getSelectFlag() {
        return SelectFlag;
    }

    public void setSelectFlag(String selectFlag) {
        SelectFlag = selectFlag;
    }

    public String getUserCount() {
        return UserCount;
    }

    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public String getCourseSize() {
        return CourseSize;
    }

    public void setCourseSize(String courseSize) {
        CourseSize = courseSize;
    }

    public String getExtensionName() {
        return extensionName;
    }

    public void setExtensionName(String extensionName) {
        this.extensionName = extensionName;
    }

    public List<NodeBean> getNodeList() {
        return NodeList;
    }

    /**
     * Stores the given list reference as is; a null argument is accepted and later returned by
     * getNodeList.
     */
    public void setNodeList(List<NodeBean> nodeList) {
        NodeList = nodeList;
    }

    public String getIndex() {
        return Index;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getCourseType() {
        return CourseType;
    }

    public void setCourseType(String courseType) {
        CourseType = courseType;
    }

    public String getCredit() {
        return Credit;
    }

    public void setCredit(String credit) {
        Credit = credit;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getBrowseScore() {
        return BrowseScore;
    }

    public void setBrowseScore(String browseScore) {
        BrowseScore = browseScore;
    }

    public String getLastLocation() {
        return LastLocation;
    }

    public void setLastLocation(String lastLocation) {
        LastLocation = lastLocation;
    }

    public String getLastNodeId() {
        return LastNodeId;
    }

    public void setLastNodeId(String lastNodeId) {
        LastNodeId = lastNodeId;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        DownloadUrl = downloadUrl;
    }

    public String getDownloadUrlLow() {
        return DownloadUrlLow;
    }

    public void setDownloadUrlLow(String downloadUrlLow) {
        DownloadUrlLow = downloadUrlLow;
    }

    public String getOnlineUrl() {
        return OnlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        OnlineUrl = onlineUrl;
    }

    public String getExamString() {
        return ExamString;
    }

    public void setExamString(String examString) {
        ExamString = examString;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public String getCourseImg() {
        return CourseImg;
    }

    public void setCourseImg(String courseImg) {
        CourseImg = courseImg;
    }

    /**
     * More is public, so it can be read or replaced through these accessors or directly. It is
     * null until set, so callers must check it before calling MoreBean getters.
     */
    public MoreBean getMore() {
        return More;
    }

    public void setMore(MoreBean more) {
        More = more;
    }

    /**
     * Declared after its accessors; where a field sits in the class body does not affect them.
     */
    public MoreBean More;

    /**
     * MoreBean is an inner, non-static class: each instance keeps a hidden reference to the
     * CourseInfo that created it, so it can only be built as course.new MoreBean(). Serializing a
     * MoreBean therefore serializes that enclosing course as well, which works because CourseInfo
     * is Serializable. All its fields are primitives, so unset flags read false and unset numbers
     * read 0.
     */
    public class MoreBean implements Serializable{
        private boolean VideoFlag;
        private boolean ArticleFlag;
        private boolean ExamFlag;
        private boolean AudioFlag;
        private boolean PPTFlag;
        private boolean CommentFlag;
        /**
         * Each media type has its own credit, and TotalCredit is a separately stored value rather
         * than a sum, so setting VideoCredit or ExamCredit leaves getTotalCredit unchanged. For
         * example, after only setVideoCredit(2) and setExamCredit(3), getTotalCredit still returns
         * 0.
         */
        private double VideoCredit;
        private double ArticleCredit;
        private double ExamCredit;
        private double AudioCredit;
        private double PPTCredit;
        private double CommentCredit;
        private double TotalCredit;
        /**
         * Playback positions are doubles and hold whatever the caller stores; no range is checked.
         */
        private double VideoPosition;
        private double AudioPosition;
        /**
         * ExamRate and ExamRightCount are stored independently; neither is derived from the other
         * here.
         */
        private double ExamRate;
        private int ExamRightCount;
        /**
         * PDFPage and PDFProcessPage are independent ints; the class neither clamps nor compares
         * them.
         */
        private int PDFPage;
        private int PDFProcessPage;

        public boolean isVideoFlag() {
            return VideoFlag;
        }

        public void setVideoFlag(boolean videoFlag) {
            VideoFlag = videoFlag;
        }

        public boolean isArticleFlag() {
            return ArticleFlag;
        }

        public void setArticleFlag(boolean articleFlag) {
            ArticleFlag = articleFlag;
        }

        public boolean isExamFlag() {
            return ExamFlag;
        }

        public void setExamFlag(boolean examFlag) {
            ExamFlag = examFlag;
        }

        public boolean isAudioFlag() {
            return AudioFlag;
        }

        public void setAudioFlag(boolean audioFlag) {
            AudioFlag = audioFlag;
        }

        public boolean isPPTFlag() {
            return PPTFlag;
        }

        /**
         * The parameter has the field's exact name, so this. is needed. A bare PPTFlag = PPTFlag
         * would assign the parameter to itself and leave the field false.
         */
        public void setPPTFlag(boolean PPTFlag) {
            this.PPTFlag = PPTFlag;
        }

        public boolean isCommentFlag() {
            return CommentFlag;
        }

        public void setCommentFlag(boolean commentFlag) {
            CommentFlag = commentFlag;
        }

        public double getVideoCredit() {
            return VideoCredit;
        }

        public void setVideoCredit(double videoCredit) {
            VideoCredit = videoCredit;
        }

        public double getArticleCredit() {
            return ArticleCredit;
        }

        public void setArticleCredit(double articleCredit) {
            ArticleCredit = articleCredit;
        }

        public double getExamCredit() {
            return ExamCredit;
        }

        public void setExamCredit(double examCredit) {
            ExamCredit = examCredit;
        }

        public double getAudioCredit() {
            return AudioCredit;
        }

        public void setAudioCredit(double audioCredit) {
            AudioCredit = audioCredit;
        }

        public double getPPTCredit() {
            return PPTCredit;
        }

        /**
         * As with setPPTFlag, this. tells the field apart from the parameter of the same name.
         */
        public void setPPTCredit(double PPTCredit) {
            this.PPTCredit = PPTCredit;
        }

        public double getCommentCredit() {
            return CommentCredit;
        }

        public void setCommentCredit(double commentCredit) {
            CommentCredit = commentCredit;
        }

        public double getTotalCredit() {
            return TotalCredit;
        }

        public void setTotalCredit(double totalCredit) {
            TotalCredit = totalCredit;
        }

        public double getVideoPosition() {
            return VideoPosition;
        }

        public void setVideoPosition(double videoPosition) {
            VideoPosition = videoPosition;
        }

        public double getAudioPosition() {
            return AudioPosition;
        }

        public void setAudioPosition(double audioPosition) {
            AudioPosition = audioPosition;
        }

        public double getExamRate() {
            return ExamRate;
        }

        public void setExamRate(double examRate) {
            ExamRate = examRate;
        }

        public int getExamRightCount() {
            return ExamRightCount;
        }

        public void setExamRightCount(int examRightCount) {
            ExamRightCount = examRightCount;
        }

        public int getPDFPage() {
            return PDFPage;
        }

        /**
         * this. is required because the parameter shadows the field.
         */
        public void setPDFPage(int PDFPage) {
            this.PDFPage = PDFPage;
        }

        public int getPDFProcessPage() {
            return PDFProcessPage;
        }

        /**
         * this. is required because the parameter shadows the field.
         */
        public void setPDFProcessPage(int PDFProcessPage) {
            this.PDFProcessPage = PDFProcessPage;
        }


    }

    /**
     * Builds the text by concatenation: String fields are wrapped in single quotes, while
     * NodeList, choosed, ExamPassFlag and Exam are printed bare. Null values become the word null,
     * so an unset CourseId prints as CourseId='null'. NodeList is printed with List.toString,
     * which calls toString on each NodeBean, and Exam with ExamListInfo.toString, so the output
     * can be long. CacheVersion and More are left out.
     */
    @Override
    public String toString() {
        return "CourseInfo{" +
                "Index='" + Index + '\'' +
                ", CourseId='" + CourseId + '\'' +
                ", CourseName='" + CourseName + '\'' +
                ", CourseType='" + CourseType + '\'' +
                ", Credit='" + Credit + '\'' +
                ", CreateDate='" + CreateDate + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", BrowseScore='" + BrowseScore + '\'' +
                ", LastLocation='" + LastLocation + '\'' +
                ", LastNodeId='" + LastNodeId + '\'' +
                ", TeacherName='" + TeacherName + '\'' +
                ", Description='" + Description + '\'' +
                ", Duration='" + Duration + '\'' +
                ", DownloadUrl='" + DownloadUrl + '\'' +
                ", DownloadUrlLow='" + DownloadUrlLow + '\'' +
                ", OnlineUrl='" + OnlineUrl + '\'' +
                ", ExamString='" + ExamString + '\'' +
                ", ChannelId='" + ChannelId + '\'' +
                ", CourseImg='" + CourseImg + '\'' +
                ", RequiredFlag='" + RequiredFlag + '\'' +
                ", ExamId='" + ExamId + '\'' +
                ", CommentCredit='" + CommentCredit + '\'' +
                ", SelectFlag='" + SelectFlag + '\'' +
                ", UserCount='" + UserCount + '\'' +
                ", ChannelName='" + ChannelName + '\'' +
                ", CourseSize='" + CourseSize + '\'' +
                ", AvgScore='" + AvgScore + '\'' +
                ", ActiveDate='" + ActiveDate + '\'' +
                ", extensionName='" + extensionName + '\'' +
                ", Remainder='" + Remainder + '\'' +
                ", NodeList=" + NodeList +
                ", choosed=" + choosed +
                ", FinishDate='" + FinishDate + '\'' +
                ", ClickCount='" + ClickCount + '\'' +
                ", UserCredit='" + UserCredit + '\'' +
                ", ExamPassFlag=" + ExamPassFlag +
                ", Exam=" + Exam +
                '}';
    }
}
