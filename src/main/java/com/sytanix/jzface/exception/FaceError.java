/*
 * Checked exception carrying a numeric code with its message. The message goes to Exception and is
 * also kept in its own field, so getMessage and getErrorMessage return the same text.
 */
package com.sytanix.jzface.exception;

/**
 * 人脸接口错误: 错误码和错误信息
 */
public class FaceError extends Exception {

    private int errorCode;
    private String errorMessage;

    public FaceError(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public FaceError(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // For example, code 1 with message "x" prints FaceError{errorCode=1, errorMessage=x}.
        return "FaceError{errorCode=" + errorCode + ", errorMessage=" + errorMessage + "}";
    }
}
