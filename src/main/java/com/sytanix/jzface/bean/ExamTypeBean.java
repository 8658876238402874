/*
 * Holds an exam category's id, name and parent id; the ints default to 0 and the name to null, and
 * the class is Serializable.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;

public class ExamTypeBean implements Serializable {
    private int TypeId;
    private String TypeName;
    private int ParentId;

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
