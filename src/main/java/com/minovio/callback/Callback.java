package com.minovio.callback;

import com.minovio.HttpInfo;

import java.io.IOException;

/**
 * 异步请求回调, 在主线程执行
 */
public interface Callback {

    /** 请求成功 (HTTP 2xx), 返回内容在 info.getRetDetail() */
    void onSuccess(HttpInfo info) throws Exception;

    /** 请求失败, 原因在 info.getRetDetail() */
    void onFailure(HttpInfo info) throws IOException;
}
