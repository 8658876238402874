/*
 * Holds the result returned after an exam is submitted: an exam description, the user's score, the
 * time taken as display text, a pass flag, the attempt count and six lists of per-question
 * outcomes, one per question kind. Every list element is a TypeQuestions, which a result page can
 * group with its kind name in a TypeQuestionsListBean. The outer class, both nested classes and
 * the element types TypeQuestions and QuestionsItems are all Serializable, so the whole result can
 * go through Java serialization in one piece as long as the lists themselves are serializable.
 */
package com.sytanix.jzface.bean.examresult;

import java.io.Serializable;
import java.util.List;

/**
 * 交卷后的考试结果: 考试信息, 本次成绩, 用时, 是否通过, 已考次数和按题型分组的作答
 * Type0Questions 判断题, Type1 单选, Type2 多选, Type3 问答, Type4 填空, Type5 案例题
 */
public class ExamResultBean implements Serializable {
    /**
     * Primitive int, so a missing value reads as 0.
     */
    private int DetailId;
    private ExamBean Exam;
    private UserExamDetailBean UserExamDetail;
    /**
     * Already formatted duration text, shown as is rather than computed here.
     */
    private String ShowTotalTime;
    /**
     * Primitive flag, so a missing value reads as false, meaning not passed.
     */
    private boolean PassFlag;
    //已考次数
    private int LattemptNumber;
    /**
     * Each list is null when the source omits that kind, so check for null as well as empty before
     * building a section from it.
     */
    private List<TypeQuestions> Type0Questions;
    private List<TypeQuestions> Type1Questions;
    private List<TypeQuestions> Type2Questions;
    private List<TypeQuestions> Type3Questions;
    private List<TypeQuestions> Type4Questions;
    private List<TypeQuestions> Type5Questions;

    public int getDetailId() {
        return DetailId;
    }

    public void setDetailId(int detailId) {
        DetailId = detailId;
    }

    public ExamBean getExam() {
        return Exam;
    }

    public void setExam(ExamBean exam) {
        Exam = exam;
    }

    public UserExamDetailBean getUserExamDetail() {
        return UserExamDetail;
    }

    public void setUserExamDetail(UserExamDetailBean userExamDetail) {
        UserExamDetail = userExamDetail;
    }

    public String getShowTotalTime() {
        return ShowTotalTime;
    }

    public void setShowTotalTime(String showTotalTime) {
        ShowTotalTime = showTotalTime;
    }

    public boolean isPassFlag() {
        return PassFlag;
    }

    public void setPassFlag(boolean passFlag) {
        PassFlag = passFlag;
    }

    public int getLattemptNumber() {
        return LattemptNumber;
    }

    public void setLattemptNumber(int lattemptNumber) {
        LattemptNumber = lattemptNumber;
    }

    public List<TypeQuestions> getType0Questions() {
        return Type0Questions;
    }

    public void setType0Questions(List<TypeQuestions> type0Questions) {
        Type0Questions = type0Questions;
    }

    public List<TypeQuestions> getType1Questions() {
        return Type1Questions;
    }

    public void setType1Questions(List<TypeQuestions> type1Questions) {
        Type1Questions = type1Questions;
    }

    public List<TypeQuestions> getType2Questions() {
        return Type2Questions;
    }

    public void setType2Questions(List<TypeQuestions> type2Questions) {
        Type2Questions = type2Questions;
    }

    public List<TypeQuestions> getType3Questions() {
        return Type3Questions;
    }

    public void setType3Questions(List<TypeQuestions> type3Questions) {
        Type3Questions = type3Questions;
    }

    public List<TypeQuestions> getType4Questions() {
        return Type4Questions;
    }

    public void setType4Questions(List<TypeQuestions> type4Questions) {
        Type4Questions = type4Questions;
    }

    public List<TypeQuestions> getType5Questions() {
        return Type5Questions;
    }

    public void setType5Questions(List<TypeQuestions> type5Questions) {
        Type5Questions = type5Questions;
    }

    /**
     * 考试信息
     */
    public static class ExamBean implements Serializable {
        private String Name;
        //可考次数, "0" 为不限
        private String TriesLimit;
        /**
         * Scores are text, so parse before comparing: PassingScore "60" against a Score of "58.5"
         * gives 58.5 < 60.
         */
        private String PassingScore;
        private String TotalScore;
        //是否允许查看答案
        private boolean ShowFlag;
        //是否允许查看错题(竞赛)
        private boolean ViewFlag;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getTriesLimit() {
            return TriesLimit;
        }

        public void setTriesLimit(String triesLimit) {
            TriesLimit = triesLimit;
        }

        public String getPassingScore() {
            return PassingScore;
        }

        public void setPassingScore(String passingScore) {
            PassingScore = passingScore;
        }

        public String getTotalScore() {
            return TotalScore;
        }

        public void setTotalScore(String totalScore) {
            TotalScore = totalScore;
        }

        public boolean isShowFlag() {
            return ShowFlag;
        }

        public void setShowFlag(boolean showFlag) {
            ShowFlag = showFlag;
        }

        public boolean isViewFlag() {
            return ViewFlag;
        }

        public void setViewFlag(boolean viewFlag) {
            ViewFlag = viewFlag;
        }
    }

    /**
     * 本次考试成绩
     */
    public static class UserExamDetailBean implements Serializable {
        /**
         * Score as text; parse it before comparing with PassingScore or TotalScore.
         */
        private String Score;

        public String getScore() {
            return Score;
        }

        public void setScore(String score) {
            Score = score;
        }
    }
}
