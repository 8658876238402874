/*
 * Holds one answer option: a flag letter and its text; flags are what choice answers are built
 * from, such as "AC" for options A and C.
 */
package com.sytanix.jzface.bean.examresult;

import java.io.Serializable;

/**
 * 题目的一个选项: 选项标记(A, B...) 和内容
 */
public class QuestionsItems implements Serializable {
    private String ItemFlag;
    private String Name;

    public String getItemFlag() {
        return ItemFlag;
    }

    public void setItemFlag(String itemFlag) {
        ItemFlag = itemFlag;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
