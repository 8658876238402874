package com.sytanix.jzface.facematch;

/**
 * 同 face.facematch.HttpUtil
 */
public class HttpUtil extends com.sytanix.jzface.face.facematch.HttpUtil {
}
