/*
 * Holds one message's details: read flag, type, int Id, title, content and creation date string.
 * The accessors pass values through, and toString prints all six fields.
 */
package com.sytanix.jzface.bean;

/**
 * 详情bean
 */

public class MessageContentBean {

    /**
     * ReadFlag defaults to false, so a bean whose flag was never set reads as unread.
     */
    private boolean ReadFlag;
    private String Type;
    private int Id;
    private String Title;
    private String Content;
    private String Createdate;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public boolean isReadFlag() {
        return ReadFlag;
    }

    public void setReadFlag(boolean readFlag) {
        ReadFlag = readFlag;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getCreatedate() {
        return Createdate;
    }

    public void setCreatedate(String createdate) {
        Createdate = createdate;
    }

    @Override
    public String toString() {
        // Content is printed in full inside single quotes, so a long body makes the whole output
        // equally long. A null Content prints as 'null'.
        return "MessageContentBean{" +
                "ReadFlag=" + ReadFlag +
                ", Type='" + Type + '\'' +
                ", Id=" + Id +
                ", Title='" + Title + '\'' +
                ", Content='" + Content + '\'' +
                ", Createdate='" + Createdate + '\'' +
                '}';
    }
}
