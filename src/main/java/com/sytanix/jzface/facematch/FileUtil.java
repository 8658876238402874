package com.sytanix.jzface.facematch;

/**
 * 同 face.facematch.FileUtil
 */
public class FileUtil extends com.sytanix.jzface.face.facematch.FileUtil {
}
