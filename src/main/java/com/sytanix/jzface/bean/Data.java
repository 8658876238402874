package com.sytanix.jzface.bean;

/**
 * Type 分组里的一条数据(位置 0 之后的条目)
 */
public class Data {
}
