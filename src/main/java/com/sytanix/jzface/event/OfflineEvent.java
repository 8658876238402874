/*
 * Immutable event pairing a filter choice with a refresh control, all set once in the constructor.
 */
package com.sytanix.jzface.event;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 线下活动筛选/刷新事件: 类型 id, 报名状态, 结束后要停止的刷新控件
 */
public class OfflineEvent {
    private int typeId;
    private String status;
    /**
     * Holds a view reference so the receiver can stop that control's refresh indicator; it is
     * whatever the sender passed, null included.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    public OfflineEvent(int typeId, String status, SwipeRefreshLayout swipeRefreshLayout) {
        this.typeId = typeId;
        this.status = status;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getStatus() {
        return status;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }
}
