package com.sytanix.jzface.bean;

/**
 * Mutable holder of a type id, a parent id and a name, each stored and returned unchanged by its
 * accessor pair.
 */
public class TrainClass {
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

    /**
     * Returns only TypeName, so string concatenation and any display built on toString shows just
     * the name; with no name set it returns null.
     */
    @Override
    public String toString() {
        return TypeName;
    }
}
