/*
 * Plain data holder for an exam channel made of an integer id, an integer parent id and a name,
 * each with a matching getter and setter.
 */
package com.sytanix.jzface.bean;

/**
 * 考试频道
 */

public class ExamChannel {

    int TypeId;
    int ParentId;
    String TypeName;


    public int getTypeId() {
        return TypeId;
    }

    public void setTypeId(int typeId) {
        TypeId = typeId;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }
}
