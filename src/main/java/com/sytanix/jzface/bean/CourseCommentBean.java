/*
 * Holds one course review: author name, text, posting date and score.
 */
package com.sytanix.jzface.bean;

/**
 * 课程评论
 */
public class CourseCommentBean {
    private String UserName;
    private String Content;
    private String PostDate;
    //评分, 即星级
    private float Score;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getPostDate() {
        return PostDate;
    }

    public void setPostDate(String postDate) {
        PostDate = postDate;
    }

    public float getScore() {
        return Score;
    }

    public void setScore(float score) {
        Score = score;
    }
}
