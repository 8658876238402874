/*
 * Holds one node record made of a text node id, an integer time and a text status, with getters,
 * setters and a readable toString.
 */
package com.sytanix.jzface.bean;

/**
 * 发送的节点数据
 */

public class PostNodeBean {

    private String NodeId;
    private int Time;
    private String Status;

    public String getNodeId() {
        return NodeId;
    }

    public void setNodeId(String nodeId) {
        NodeId = nodeId;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    /**
     * Prints Time inside quotes like the text fields, even though it is an int.
     */
    @Override
    public String toString() {
        return "PostNodeBean{" +
                "NodeId='" + NodeId + '\'' +
                ", Time='" + Time + '\'' +
                ", Status='" + Status + '\'' +
                '}';
    }
}
