/*
 * Plain holder for one face result, filled through setters: a user id, a match score, a group id,
 * user info text and a liveness score.
 */
package com.sytanix.jzface.face.model;

/**
 * 人脸识别/验证结果
 */
public class FaceModel {

    private String uid;
    private double score;
    private String groupID;
    private String userInfo;
    /** 活体分数 */
    private double faceliveness;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public double getFaceliveness() {
        return faceliveness;
    }

    public void setFaceliveness(double faceliveness) {
        this.faceliveness = faceliveness;
    }

    /**
     * 接口以字符串返回活体分数时使用
     */
    public void setFaceliveness(String faceliveness) {
        // Double.parseDouble throws NullPointerException for null and NumberFormatException for
        // non-numeric text, leaving the old value; "0.98" stores 0.98.
        this.faceliveness = Double.parseDouble(faceliveness);
    }
}
