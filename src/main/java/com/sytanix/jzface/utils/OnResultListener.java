package com.sytanix.jzface.utils;

import com.sytanix.jzface.exception.FaceError;

/**
 * 人脸接口回调. APIService 在新的工作线程上回调, 调用方需要时自己 Looper.prepare()
 */
public interface OnResultListener<T> {
    void onResult(T result);

    void onError(FaceError error);
}
