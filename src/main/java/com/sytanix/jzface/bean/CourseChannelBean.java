/*
 * Holds a channel's name and id, both as Strings that stay null until their setters are called.
 */
package com.sytanix.jzface.bean;

/**
 * 功能：课程频道
 */

public class CourseChannelBean {

    private String ChannelName;
    private String Id;

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String channelName) {
        ChannelName = channelName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }
}
