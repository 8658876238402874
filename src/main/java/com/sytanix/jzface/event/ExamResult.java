/*
 * Immutable event for one exam outcome; all five values are fixed in the constructor and only read
 * back through getters.
 */
package com.sytanix.jzface.event;

/**
 * 考试结果事件: 列表位置, 考试 id, 是否通过, 得分, 已考次数
 */
public class ExamResult {
    private int index;
    private int examId;
    private boolean passFlag;
    private double score;
    /**
     * Kept as the String it was given; nothing here parses it as a number.
     */
    private String lattemptNumber;

    public ExamResult(int index, int examId, boolean passFlag, double score, String lattemptNumber) {
        this.index = index;
        this.examId = examId;
        this.passFlag = passFlag;
        this.score = score;
        this.lattemptNumber = lattemptNumber;
    }

    public int getIndex() {
        return index;
    }

    public int getExamId() {
        return examId;
    }

    public boolean isPassFlag() {
        return passFlag;
    }

    public double getScore() {
        return score;
    }

    public String getLattemptNumber() {
        return lattemptNumber;
    }
}
