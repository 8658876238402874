/*
 * Immutable event with a type id and a status string, both set only in the constructor.
 */
package com.sytanix.jzface.event;

/**
 * 培训班筛选事件: 类型 id 和报名状态
 */
public class Pxevent {
    private int typeId;
    private String status;

    public Pxevent(int typeId, String status) {
        this.typeId = typeId;
        this.status = status;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getStatus() {
        return status;
    }
}
