/*
 * Groups Data items under a title and exposes them as one flat sequence: position 0 is the title,
 * position n is the item at list index n−1, and size is the item count plus one.
 */
package com.sytanix.jzface.bean;

import java.util.ArrayList;
import java.util.List;

public class Type {
    private String title;
    private List<Data> mList;

    public Type(String title) {
        this.title = title;
        mList = new ArrayList<Data>();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(Data data) {
        this.mList.add(data);

    }

    /**
     * 获取条目信息，位置0为标题
     */
    public Object getItem(int position) {
        // With two items, size returns 3; getItem(0) gives the title, getItem(2) the second item,
        // and getItem(3) throws IndexOutOfBoundsException from the list.
        if (position == 0) {
            return title;
        } else {
            return mList.get(position - 1);
        }
    }

    public int size() {
        return mList.size() + 1;//+1为了显示该类名称
    }
}
