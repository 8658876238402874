/*
 * Pairs a list of CourseChannelBean entries with a total count, as two plain properties with
 * getters and setters and no checks between them.
 */
package com.sytanix.jzface.bean;

import java.util.List;

/**
 * 课程频道列表
 */
public class CourseChannelList {
    private int TotalCount;
    private List<CourseChannelBean> List;

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public java.util.List<CourseChannelBean> getList() {
        return List;
    }

    public void setList(java.util.List<CourseChannelBean> list) {
        List = list;
    }
}
