/*
 * Callback contracts that hand face match and face detect results back to callers as strings.
 */
package com.sytanix.jzface.face.facematch;

public interface FaceCallBack {
    interface FaceMatchCallBack{
        void faceMatchResult(String result);
    }
interface FaceDetectCallBack{
        void faceDetectResult(String result,String img_path);
}

}
