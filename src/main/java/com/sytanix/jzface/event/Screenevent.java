/*
 * Immutable two-field event, a page name string and an open flag, each set once in the
 * constructor.
 */
package com.sytanix.jzface.event;

/**
 * 筛选面板打开/关闭事件: type 为发出事件的页面, show 为面板是否打开
 */
public class Screenevent {
    private String type;
    private boolean show;

    public Screenevent(String type, boolean show) {
        this.type = type;
        this.show = show;
    }

    public String getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }
}
