/*
 * Holds one message: title, class code, ids, a top number, author name, creation date text and
 * content. It also holds a list of further MessageInfo objects, so messages can nest to any depth.
 * Every property is a plain getter and setter pair with no checks.
 */
package com.sytanix.jzface.bean;

import java.util.List;

/**
 * 消息
 */

public class MessageInfo {

    private String Title;
    private String ClassCode;
    private int Id;
    private int MainId;
    private int ParentId;
    private int TopNum;
    private String UserName;
    private String CreateDate;
    private String Content;

    /**
     * The field itself is named getChildMsgList, which is why its accessors read
     * getGetChildMsgList and setGetChildMsgList.
     */
    private List<MessageInfo> getChildMsgList;


    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getClassCode() {
        return ClassCode;
    }

    public void setClassCode(String classCode) {
        ClassCode = classCode;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getMainId() {
        return MainId;
    }

    public void setMainId(int mainId) {
        MainId = mainId;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getTopNum() {
        return TopNum;
    }

    public void setTopNum(int topNum) {
        TopNum = topNum;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * Returns the list as stored; it stays null until the setter is called, since no default is
     * assigned.
     */
    public List<MessageInfo> getGetChildMsgList() {
        return getChildMsgList;
    }

    public void setGetChildMsgList(List<MessageInfo> getChildMsgList) {
        this.getChildMsgList = getChildMsgList;
    }
}
