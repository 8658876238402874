/*
 * Holds the course-center channel list response: a Type code, a Message, and Data with each
 * channel and its courses.
 */
package com.sytanix.jzface.bean;

import java.util.List;

/**
 * 课程中心频道列表的返回: Data 为频道, 每个频道带几门课程
 */
public class ChannelCourseBean {
    private int Type;
    private String Message;
    private List<CoursecenterInfo> Data;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public List<CoursecenterInfo> getData() {
        return Data;
    }

    public void setData(List<CoursecenterInfo> data) {
        Data = data;
    }
}
