/*
 * Carries one article's id, channel, title, body, author, image, tags, description, dates and
 * counters through plain getters and setters with no logic. The id and channel are ints and
 * default to 0 when unset. Every other value, counters included, is a String that stays null until
 * set.
 */
package com.sytanix.jzface.bean;

public class ArticleInfo {
    /**
     * The private fields are declared in two groups around this first accessor pair; declaration
     * order has no effect on behavior.
     */
    private int ArticleId;

    public int getArticleId() {
        return ArticleId;
    }

    public void setArticleId(int articleId) {
        ArticleId = articleId;
    }

    /**
     * ClickCount and Rcount are text, so arithmetic or numeric sorting needs parsing first; sorted
     * as strings, "9" comes after "10".
     */
    private String ClickCount;
    private String Rcount;
    private String Tag;
    private String Description;
    private String ArticleAuthor;
    private String ArticleCreateDate;
    private String ArticleContent;
    private int ArticleChannel;
    private String ArticleTitle;
    private String ArticleImg;

    public String getClickCount() {
        return ClickCount;
    }

    public void setClickCount(String clickCount) {
        ClickCount = clickCount;
    }

    public String getRcount() {
        return Rcount;
    }

    public void setRcount(String rcount) {
        Rcount = rcount;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getArticleAuthor() {
        return ArticleAuthor;
    }

    public void setArticleAuthor(String articleAuthor) {
        ArticleAuthor = articleAuthor;
    }

    public String getArticleImg() {
        return ArticleImg;
    }

    public void setArticleImg(String articleImg) {
        ArticleImg = articleImg;
    }

    public String getArticleCreateDate() {
        return ArticleCreateDate;
    }

    public void setArticleCreateDate(String articleCreateDate) {
        ArticleCreateDate = articleCreateDate;
    }

    public String getArticleContent() {
        return ArticleContent;
    }

    public void setArticleContent(String articleContent) {
        ArticleContent = articleContent;
    }

    public int getArticleChannel() {
        return ArticleChannel;
    }

    public void setArticleChannel(int articleChannel) {
        ArticleChannel = articleChannel;
    }

    public String getArticleTitle() {
        return ArticleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        ArticleTitle = articleTitle;
    }
}
