/*
 * Holds one leaderboard row; the value is text, so ordering by it numerically needs parsing first,
 * since "10" sorts before "9" as a string.
 */
package com.sytanix.jzface.bean;

/**
 * 排行榜的一项: 名称和数值
 */
public class RankInfo {
    private String Name;
    private String Value;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
