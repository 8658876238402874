/*
 * Mutable holder for one test record with a name, several string timestamps, an integer score,
 * type strings and a PDF url string; every field is set and read through a pass-through accessor
 * pair.
 */
package com.sytanix.jzface.bean;

public class PsychologicalInfoBean {

    private String Name;
    private String Time;
    /**
     * OrgScore is an int, so a fractional score must already be rounded or truncated before it
     * reaches setOrgScore.
     */
    private int OrgScore;
    /**
     * The underscore carries into the accessor names getPdf_url and setPdf_url, so any name-based
     * mapping that derives keys from accessor names must use that exact spelling.
     */
    private String Pdf_url;
    private String EndTestTime;
    private String CreateDate;
    private String Type;
    private String TestType;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public int getOrgScore() {
        return OrgScore;
    }

    public void setOrgScore(int OrgScore) {
        this.OrgScore = OrgScore;
    }

    public String getPdf_url() {
        return Pdf_url;
    }

    public void setPdf_url(String Pdf_url) {
        this.Pdf_url = Pdf_url;
    }


    public String getEndTestTime() {
        return EndTestTime;
    }

    public void setEndTestTime(String EndTestTime) {
        this.EndTestTime = EndTestTime;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTestType() {
        return TestType;
    }

    public void setTestType(String testType) {
        TestType = testType;
    }
}
