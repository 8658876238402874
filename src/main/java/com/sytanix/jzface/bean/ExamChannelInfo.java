/*
 * Holds an exam category's id, name and parent id together with a selected flag that defaults to
 * false. ExamTypeBean has the same three fields but is Serializable, while this class is not.
 */
package com.sytanix.jzface.bean;

/**
 * 功能：考试优先频道
 */

public class ExamChannelInfo {
    private int TypeId;

    private String TypeName;

    private int ParentId;
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }
}
