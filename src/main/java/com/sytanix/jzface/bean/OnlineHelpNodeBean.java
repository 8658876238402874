/*
 * Generic wrapper pairing any item with its month text and an integer group tag; nothing here
 * assigns tags, so callers must give items of the same month equal tags.
 */
package com.sytanix.jzface.bean;

/**
 * 在线求助列表的一项: 数据, 所在月份(yyyy-MM) 和分组标记(同一月份的项标记相同)
 */
public class OnlineHelpNodeBean<T> {
    private T data;
    private String time;
    private int tag;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
