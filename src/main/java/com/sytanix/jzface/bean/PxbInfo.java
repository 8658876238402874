/*
 * Describes one training class or public-welfare activity as a flat Serializable bean: identity,
 * place, texts, date ranges, contacts, credits, the user's sign-up status and head counts. Every
 * date and the credit value are kept as raw strings, so any comparison or arithmetic has to parse
 * them first. There is no logic beyond one plain getter and setter per field.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;

/**
 * 培训班/公益活动信息
 */
public class PxbInfo implements Serializable {
    /**
     * Numeric key; as a primitive int it reads 0 when the source leaves it out.
     */
    private int Id;
    private String Name;
    private String Address;
    /**
     * Both texts have no default and stay null when the source omits them.
     */
    private String Description;
    private String ClassDescription;
    /**
     * Activity period, kept as text in whatever format the source sends; parse it before comparing
     * dates.
     */
    private String StartDate;
    private String EndDate;
    /**
     * Sign-up window, separate from the activity period above and also raw text.
     */
    private String SignStartDate;
    private String SignEndDate;
    private String Img;
    private String Organizers;
    private String Teacher;
    private String TrainTel;
    //学时
    private String ClassCredits;
    //报名状态: Join 已报名, UnJoin 未报名, UnAudit 审核中
    private String Status;
    /**
     * These counts are primitives, so absent values read as 0, and a UserLimit of 0 looks the same
     * whether it was sent or missing.
     */
    private int ApplyUserCount;
    private int UserCount;
    private int UserLimit;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getClassDescription() {
        return ClassDescription;
    }

    public void setClassDescription(String classDescription) {
        ClassDescription = classDescription;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getSignStartDate() {
        return SignStartDate;
    }

    public void setSignStartDate(String signStartDate) {
        SignStartDate = signStartDate;
    }

    public String getSignEndDate() {
        return SignEndDate;
    }

    public void setSignEndDate(String signEndDate) {
        SignEndDate = signEndDate;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getOrganizers() {
        return Organizers;
    }

    public void setOrganizers(String organizers) {
        Organizers = organizers;
    }

    public String getTeacher() {
        return Teacher;
    }

    public void setTeacher(String teacher) {
        Teacher = teacher;
    }

    public String getTrainTel() {
        return TrainTel;
    }

    public void setTrainTel(String trainTel) {
        TrainTel = trainTel;
    }

    public String getClassCredits() {
        return ClassCredits;
    }

    public void setClassCredits(String classCredits) {
        ClassCredits = classCredits;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getApplyUserCount() {
        return ApplyUserCount;
    }

    public void setApplyUserCount(int applyUserCount) {
        ApplyUserCount = applyUserCount;
    }

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public int getUserLimit() {
        return UserLimit;
    }

    public void setUserLimit(int userLimit) {
        UserLimit = userLimit;
    }
}
