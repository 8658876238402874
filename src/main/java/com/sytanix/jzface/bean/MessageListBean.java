/*
 * Holds one message list entry with string ids, content, user and reply-user names, two flags, a
 * creation date, a title, and a List of further MessageListBean entries. An instance can therefore
 * carry a nested tree of the same type. Id, MainId and ParentId are strings here, unlike the int
 * Id in MessageContentBean, so matching them means string equality.
 */
package com.sytanix.jzface.bean;

import java.util.List;

/**
 * 列表bean
 */

public class MessageListBean {
    private String ClassCode;
    private String Id;
    private String MainId;
    private String ParentId;
    private String TopNum;
    private String Content;
    private String UserName;
    private String ReplyUserName;
    private boolean Dflag;
    private String CreateDate;
    private boolean ReplyFlag;
    /**
     * The field is named List while its type is java.util.List. Java keeps type names and field
     * names in separate namespaces, so the declaration compiles and getList and setList reach it.
     * A null value means no nested entries were set, which is distinct from an empty list.
     */
    private List<MessageListBean> List;
    private String Title;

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

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public String getTopNum() {
        return TopNum;
    }

    public void setTopNum(String topNum) {
        TopNum = topNum;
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

    public String getReplyUserName() {
        return ReplyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        ReplyUserName = replyUserName;
    }

    public boolean isDflag() {
        return Dflag;
    }

    public void setDflag(boolean dflag) {
        Dflag = dflag;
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

    public List<MessageListBean> getList() {
        return List;
    }

    public void setList(List<MessageListBean> list) {
        List = list;
    }
}
