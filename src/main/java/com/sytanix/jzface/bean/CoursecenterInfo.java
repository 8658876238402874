/*
 * Holds one course-center channel: its Id, its name and the CourseInfo list shown under it.
 */
package com.sytanix.jzface.bean;

import java.util.List;

/**
 * 课程中心的一个频道及其课程
 */
public class CoursecenterInfo {
    private String Id;
    private String ChannelName;
    private List<CourseInfo> CourseList;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public List<CourseInfo> getCourseList() {
        return CourseList;
    }

    public void setCourseList(List<CourseInfo> courseList) {
        CourseList = courseList;
    }
}
