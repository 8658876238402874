/*
 * Holds one comment category: its Id and its display ClassName.
 */
package com.sytanix.jzface.bean;

/**
 * 留言类型
 */
public class CommentTypeBean {
    private String Id;
    private String ClassName;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }
}
