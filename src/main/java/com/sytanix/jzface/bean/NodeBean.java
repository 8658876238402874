/*
 * Holds one course chapter with every field as text, including the resume point and the status,
 * and is Serializable so the whole object can be written by Java serialization.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;

/**
 * 课程章节: 章节 id, 名称, 视频地址, 上次学到的秒数, 状态(C 为已完成)
 */
public class NodeBean implements Serializable {
    private String NodeId;
    private String NodeName;
    private String Mp4;
    /**
     * Seconds are kept as text, so callers parse this before seeking and must handle null or
     * non-numeric values there.
     */
    private String Time;
    private String Status;

    public String getNodeId() {
        return NodeId;
    }

    public void setNodeId(String nodeId) {
        NodeId = nodeId;
    }

    public String getNodeName() {
        return NodeName;
    }

    public void setNodeName(String nodeName) {
        NodeName = nodeName;
    }

    public String getMp4() {
        return Mp4;
    }

    public void setMp4(String mp4) {
        Mp4 = mp4;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Prints every field for logging; unset fields appear as the word null.
     */
    @Override
    public String toString() {
        return "NodeBean{" +
                "NodeId='" + NodeId + '\'' +
                ", NodeName='" + NodeName + '\'' +
                ", Mp4='" + Mp4 + '\'' +
                ", Time='" + Time + '\'' +
                ", Status='" + Status + '\'' +
                '}';
    }
}
