/*
 * Holds one skill name with the current and required values, both primitives that read 0.0 when
 * absent, while doubles allow fractions such as 3.5.
 */
package com.sytanix.jzface.bean;

/**
 * 用户能力: 能力名称, 当前值, 要求值(雷达图的两组数据)
 */
public class UserSkill {
    private String SkillName;
    private double SkillValue;
    private double RequiredValue;

    public String getSkillName() {
        return SkillName;
    }

    public void setSkillName(String skillName) {
        SkillName = skillName;
    }

    public double getSkillValue() {
        return SkillValue;
    }

    public void setSkillValue(double skillValue) {
        SkillValue = skillValue;
    }

    public double getRequiredValue() {
        return RequiredValue;
    }

    public void setRequiredValue(double requiredValue) {
        RequiredValue = requiredValue;
    }
}
