/*
 * Mutable pair of two strings, a code and a status, each stored and returned unchanged by its
 * setter and getter.
 */
package com.sytanix.jzface.bean;

public class SingMonthStateInfo {

    private String Code;
    private String Status;

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }
}
