/*
 * Holds one album photo as a numeric id and an image address string, with no other logic.
 */
package com.sytanix.jzface.bean;

/**
 * 培训/活动相册中的一张照片
 */
public class TrainingPhotoBean {
    private int Id;
    private String ImgUrl;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }
}
