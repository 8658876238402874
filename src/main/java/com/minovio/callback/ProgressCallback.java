package com.minovio.callback;

import com.minovio.HttpInfo;

/**
 * 上传进度与结果回调, 按需重写
 */
public class ProgressCallback {

    /** 进度, 在主线程执行 */
    public void onProgressMain(int percent, long bytesWritten, long contentLength, boolean done) {
    }

    /** 上传结束, 在请求线程执行 */
    public void onResponseSync(String filePath, HttpInfo info) {
    }

    /** 上传结束, 在主线程执行 */
    public void onResponseMain(String filePath, HttpInfo info) {
    }
}
