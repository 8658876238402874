package com.sytanix.jzface.facematch;

/**
 * 同 face.facematch.Base64Util
 */
public class Base64Util extends com.sytanix.jzface.face.facematch.Base64Util {
}
