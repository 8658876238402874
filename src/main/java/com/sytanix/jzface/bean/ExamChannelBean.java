/*
 * Holds one exam filter option: display name, the type value it stands for, and whether it is
 * currently selected.
 */
package com.sytanix.jzface.bean;

/**
 * 考试筛选条件(全部/进行中/未开始/已结束等)
 */
public class ExamChannelBean {
    private String name;
    private boolean selected;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
