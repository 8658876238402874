/*
 * Holds one filter option: an icon resource id, a display name and the value sent to the server.
 * All three are fixed at construction.
 */
package com.sytanix.jzface.bean;

/**
 * 筛选条件: 图标, 显示名称, 提交给服务器的值
 */
public class FilterEntity {
    /**
     * A drawable resource id, passed directly to setImageResource.
     */
    private int icon;
    private String name;
    private String value;

    public FilterEntity(int icon, String name, String value) {
        this.icon = icon;
        this.name = name;
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
