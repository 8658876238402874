/*
 * Models one message-board post with its replies nested as a list of the same type, forming a tree
 * that may go deeper than one level. ReplyFlag is a boolean kept apart from the list, and nothing
 * here keeps it in step with whether List is null or empty.
 */
package com.sytanix.jzface.bean;

import java.util.List;

/**
 * 留言板的一条留言, List 为对它的回复
 */
public class ThoughtReportBean {
    private String Id;
    private String MainId;
    private String Title;
    private String Content;
    private String UserName;
    private String CreateDate;
    private boolean ReplyFlag;
    /**
     * The field is named List, yet the declared type still resolves to java.util.List because
     * field and type names live apart; the list is null when absent, so check before iterating.
     */
    private List<ThoughtReportBean> List;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMainId() {
        return MainId;
    }

    public void setMainId(String mainId) {
        MainId = mainId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public boolean isReplyFlag() {
        return ReplyFlag;
    }

    public void setReplyFlag(boolean replyFlag) {
        ReplyFlag = replyFlag;
    }

    public List<ThoughtReportBean> getList() {
        return List;
    }

    public void setList(List<ThoughtReportBean> list) {
        List = list;
    }
}
