/*
 * Records one answer given during an exam: question id, type, title, selected options and typed
 * content. All fields start as empty strings, so the no-arg constructor and the four-argument
 * constructor leave unset parts as "" rather than null. Only id, selection and content have
 * setters; type and title are fixed after construction.
 */
package com.sytanix.jzface.bean;

/**
 * 考试答题时保存的一道题的作答: 题目 id, 题型, 题目, 选择的选项, 填写的内容
 */
public class SaveQuestionInfo {
    private String questionId = "";
    private String questionType = "";
    private String questionTitle = "";
    //选择题的答案, 多选为各选项标记连在一起
    private String questionSelect = "";
    //填空题和问答题的答案
    private String questionContent = "";

    public SaveQuestionInfo() {
    }

    /**
     * Choice-question form: the typed content keeps its empty default.
     */
    public SaveQuestionInfo(String questionId, String questionType, String questionTitle, String questionSelect) {
        this.questionId = questionId;
        this.questionType = questionType;
        this.questionTitle = questionTitle;
        this.questionSelect = questionSelect;
    }

    /**
     * Full form for fill-in and essay answers; passing null here replaces the empty default with
     * null.
     */
    public SaveQuestionInfo(String questionId, String questionType, String questionTitle, String questionSelect, String questionContent) {
        this.questionId = questionId;
        this.questionType = questionType;
        this.questionTitle = questionTitle;
        this.questionSelect = questionSelect;
        this.questionContent = questionContent;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getQuestionSelect() {
        return questionSelect;
    }

    /**
     * Overwrites the whole selection, so a multi-choice answer of A and C is passed joined as
     * "AC".
     */
    public void setQuestionSelect(String questionSelect) {
        this.questionSelect = questionSelect;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }
}
