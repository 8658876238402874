/*
 * Mutable holder of one notice: an int id and seven string fields, each behind a getter and setter
 * pair that store and return the value unchanged.
 */
package com.sytanix.jzface.bean;

public class Notice {
    /**
     * These fields are package-private rather than private, so other classes in this package can
     * read or write them directly and skip the setters.
     */
    int NoticeId;
    String NoticeTitle;
    String Description;
    String NoticeAuthor;
    /**
     * Attachment and NoticeImg are plain strings; nothing here checks whether they are null, empty
     * or well-formed, so callers must handle each case.
     */
    String Attachment;
    String NoticeImg;
    String NoticeCreatedate;
    String NoticeContent;


    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getNoticeAuthor() {
        return NoticeAuthor;
    }

    public void setNoticeAuthor(String noticeAuthor) {
        NoticeAuthor = noticeAuthor;
    }

    public String getAttachment() {
        return Attachment;
    }

    public void setAttachment(String attachment) {
        Attachment = attachment;
    }

    public String getNoticeImg() {
        return NoticeImg;
    }

    public void setNoticeImg(String noticeImg) {
        NoticeImg = noticeImg;
    }

    public String getNoticeCreatedate() {
        return NoticeCreatedate;
    }

    public void setNoticeCreatedate(String noticeCreatedate) {
        NoticeCreatedate = noticeCreatedate;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        NoticeContent = noticeContent;
    }

    public int getNoticeId() {
        return NoticeId;
    }

    public void setNoticeId(int noticeId) {
        NoticeId = noticeId;
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        NoticeTitle = noticeTitle;
    }


}
