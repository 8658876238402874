/*
 * Mutable holder for one question: id, title, type, score, time limit, a list of ItemInfo entries,
 * an answer and an analysis string. The four-argument constructor fills only id, title, type and
 * score; the list, answer, analysis and time limit stay null or 0 until their setters run.
 */
package com.sytanix.jzface.bean;

import java.util.List;

public class ThemeInfo {

    private int ThemeId;
    private String ThemeTitle;
    private String ThemeType;
    private double ThemeScore;


    /**
     * Public and never initialized here, so it is null until set and can also be replaced directly
     * without setItemInfoList.
     */
    public List<ItemInfo> itemInfoList;
    private int TimeLimit;

    public ThemeInfo(int themeId, String themeTitle, String themeType, double themeScore) {
        ThemeId = themeId;
        ThemeTitle = themeTitle;
        ThemeType = themeType;
        ThemeScore = themeScore;
    }

    /**
     * Leaves every field at its default: null strings and list, 0 for the id and time limit, 0.0
     * for the score.
     */
    public ThemeInfo() {

    }

    public List<ItemInfo> getItemInfoList() {
        return itemInfoList;
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }

    public double getThemeScore() {
        return ThemeScore;
    }

    public void setThemeScore(double score) {
        ThemeScore = score;
    }

    public String getThemeType() {
        return ThemeType;
    }

    public void setThemeType(String type) {
        ThemeType = type;
    }

    public String getThemeTitle() {
        return ThemeTitle;
    }

    public void setThemeTitle(String title) {
        ThemeTitle = title;
    }

    public int getThemeId() {
        return ThemeId;
    }

    public void setThemeId(int id) {
        ThemeId = id;
    }

    /**
     * Public like itemInfoList, so QuestionAnswer and QuestionAnalysis can be read or written
     * without their accessors.
     */
    public String QuestionAnswer;

    public String getQuestionAnswer() {
        return QuestionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        QuestionAnswer = questionAnswer;
    }

    public String QuestionAnalysis;

    public String getQuestionAnalysis() {
        return QuestionAnalysis;
    }

    public void setQuestionAnalysis(String questionAnalysis) {
        QuestionAnalysis = questionAnalysis;
    }

    public int getTimeLimit() {
        return TimeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        TimeLimit = timeLimit;
    }
}
