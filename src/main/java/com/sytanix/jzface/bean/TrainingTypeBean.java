/*
 * Holds one activity type as display text and its id carried in href, with no children of its own.
 */
package com.sytanix.jzface.bean;

/**
 * 活动类型树(TrainingTypeComboTree)的节点: text 为名称, href 为类型 id
 */
public class TrainingTypeBean {
    private String text;
    private String href;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    /**
     * 选择滚轮按 toString 显示, 即类型名称
     */
    @Override
    public String toString() {
        // A null text yields null here, not an empty string.
        return text;
    }
}
