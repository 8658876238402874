/*
 * Groups recharge records under one title and exposes them as a flat sequence in which the title
 * comes first and the records follow. size and getItem work together on that sequence, so a caller
 * can walk positions 0 to size minus one.
 */
package com.sytanix.jzface.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录每月
 */

public class RechargeRecordMonthBean {
    private String title;
    private List<RechargeRecordBean> mList;

    public RechargeRecordMonthBean(String title) {
        this.title = title;
        mList = new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addItem(RechargeRecordBean data) {
        mList.add(mList.size(), data);
    }

    public void addItem(List<RechargeRecordBean> data) {
        mList.addAll(mList.size(), data);
    }

    /**
     * With two records size returns 3: position 0 gives the title, 1 the first record and 2 the
     * second.
     */
    public Object getItem(int position) {
        return position == 0 ? title : mList.get(position - 1);
    }

    /**
     * One more than the record count, counting the title slot.
     */
    public int size() {
        return mList.size() + 1;
    }

    public List<RechargeRecordBean> getmList() {
        return mList;
    }

    /**
     * Replaces the backing list; addItem, getItem and size then work on the new list.
     */
    public void setmList(List<RechargeRecordBean> mList) {
        this.mList = mList;
    }

    @Override
    public String toString() {
        return "RechargeRecordMonthBean{" +
                "title='" + title + '\'' +
                ", mList=" + mList +
                '}';
    }
}
