/*
 * Holds one download's descriptive fields and its progress as plain mutable properties, with no
 * validation. DownManager builds the download id from courseName plus downName. It changes state,
 * currentLength, size and progress on the main thread as the work advances, and saves the whole
 * object through DownFileDao after each change.
 */
package com.sytanix.jzface.downmanager;

/**
 * 一个下载文件的信息, 以 JSON 存入数据库(DownFileDao, DownCourseIndoDao)
 * 下载 id 为 courseName + downName; 文件保存为 sdPath/downName.扩展名
 * state: 1 下载中, 2 暂停, 3 等待, 4 已完成
 */
public class DownFileInfo {
    /**
     * Joined to downName with no separator to form the download id, which keys both
     * MyApplication.downMap and the DownFileDao row.
     */
    private String courseName;
    //文件名(不含扩展名): mp4 课程为课程名, 章节为章节 id
    private String downName;
    private String nodeName;
    /**
     * Source of the bytes; the extension that Filehelper.getExtensionName takes from it also
     * becomes the saved file's extension.
     */
    private String downloadUrl;
    /**
     * Directory for both the final file and its .tmp partial; DownManager creates it when it does
     * not exist yet.
     */
    private String sdPath;
    /**
     * One of DownManager's STATE_ constants, compared only for equality; it stays 0 until download
     * or pause first sets it.
     */
    private int state;
    //已下载大小, 如 "1.25M"
    private String currentLength;
    //文件大小, 如 "20.00M"
    private String size;
    //百分比
    private int progress;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getDownName() {
        return downName;
    }

    public void setDownName(String downName) {
        this.downName = downName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSdPath() {
        return sdPath;
    }

    public void setSdPath(String sdPath) {
        this.sdPath = sdPath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(String currentLength) {
        this.currentLength = currentLength;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
