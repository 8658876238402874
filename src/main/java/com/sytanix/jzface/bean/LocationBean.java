/*
 * Tree node whose children list holds further LocationBean nodes. Each node has an int Id, display
 * text, a state string and SunFlag.
 */
package com.sytanix.jzface.bean;

import java.util.List;

/**
 * 区域
 */

public class LocationBean {

    private int Id;
    private String text;
    private String state;
    private boolean SunFlag;
    private List<LocationBean> children;

    /**
     * This is the only constructor and it needs every field, so no empty instance can be created.
     * The children list is stored by reference as given, and null stays null.
     */
    public LocationBean(int id, String text, String state, boolean sunFlag, List<LocationBean> children) {
        Id = id;
        this.text = text;
        this.state = state;
        SunFlag = sunFlag;
        this.children = children;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isSunFlag() {
        return SunFlag;
    }

    public void setSunFlag(boolean sunFlag) {
        SunFlag = sunFlag;
    }

    public List<LocationBean> getChildren() {
        return children;
    }

    public void setChildren(List<LocationBean> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        // children is printed through the list's toString, which calls toString on each child, so
        // the whole subtree below this node is rendered recursively.
        return "LocationBean{" +
                "Id=" + Id +
                ", text='" + text + '\'' +
                ", state='" + state + '\'' +
                ", SunFlag=" + SunFlag +
                ", children=" + children +
                '}';
    }
}
