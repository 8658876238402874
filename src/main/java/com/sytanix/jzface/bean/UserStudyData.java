/*
 * Holds one user's study state for a course: course id, start time, progress, last location, last
 * node id and a list of NodeBean entries. Progress and location are kept as strings. Several
 * accessor names differ from the fields they touch, so code that looks properties up by name sees
 * different names than code that reads the fields.
 */
package com.sytanix.jzface.bean;

import java.util.List;

/**
 * 用户学习数据实体
 */

public class UserStudyData {
    private String CourseId;
    private String StartTime;
    private String CurrentProgress;
    private String LastLoation;
    private String LastNodeId;
    private List<NodeBean> NodeList;

    /**
     * Reads and writes the CourseId field, even though the accessor name says course number.
     */
    public String getCourseNumber() {
        return CourseId;
    }

    public void setCourseNumber(String courseNumber) {
        this.CourseId = courseNumber;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getCurrentProgress() {
        return CurrentProgress;
    }

    public void setCurrentProgress(String currentProgress) {
        CurrentProgress = currentProgress;
    }

    public String getLastLoation() {
        return LastLoation;
    }

    public void setLastLoation(String lastLoation) {
        LastLoation = lastLoation;
    }

    /**
     * Backed by the field LastNodeId; the accessors spell the ending as ID.
     */
    public String getLastNodeID() {
        return LastNodeId;
    }

    public void setLastNodeID(String lastNodeID) {
        LastNodeId = lastNodeID;
    }

    /**
     * Returns the stored list, null until setNodeList is called.
     */
    public List<NodeBean> getNodeList() {
        return NodeList;
    }

    public void setNodeList(List<NodeBean> nodeList) {
        NodeList = nodeList;
    }


    /**
     * Labels LastNodeId as LastNodeID and prints NodeList through the list's own toString.
     */
    @Override
    public String toString() {
        return "UserStudyData{" +
                "CourseId='" + CourseId + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", CurrentProgress='" + CurrentProgress + '\'' +
                ", LastLoation='" + LastLoation + '\'' +
                ", LastNodeID='" + LastNodeId + '\'' +
                ", NodeList=" + NodeList +
                '}';
    }
}
