/*
 * Mutable holder of an id, a name, a year, a month and two counts, reached only through
 * pass-through getters and setters; it implements Serializable, and every field type here is a
 * primitive or String, so Java serialization can write it.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;

public class MyWrongExamBookBean implements Serializable{

    private int Id;
    private String Name;
    /**
     * Year and Month are separate ints with no range check, so a month of 0 or 13 is stored as
     * given.
     */
    private int Year;
    private int Month;
    private int ExamNumber;
    private int WrongQuestionCount;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int year) {
        Year = year;
    }

    public int getMonth() {
        return Month;
    }

    public void setMonth(int month) {
        Month = month;
    }

    public int getExamNumber() {
        return ExamNumber;
    }

    public void setExamNumber(int examNumber) {
        ExamNumber = examNumber;
    }

    public int getWrongQuestionCount() {
        return WrongQuestionCount;
    }

    public void setWrongQuestionCount(int wrongQuestionCount) {
        WrongQuestionCount = wrongQuestionCount;
    }
}
