/*
 * Groups the listener interfaces by which face detection and matching report results.
 */
package com.sytanix.jzface.facematch;

public interface FaceCallBack {
    interface FaceDetectCallBack {
        void faceDetectResult(String flag,String error_msg);
    }

    interface FaceMatchCallBack{
        void faceMatchResult(String flag);
    }
}
