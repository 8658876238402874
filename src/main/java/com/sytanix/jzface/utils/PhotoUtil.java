/*
 * Resolves a content Uri to a file path by delegating to FileUtil.getPath.
 */
package com.sytanix.jzface.utils;

import android.content.Context;
import android.net.Uri;

/**
 * 相册选图的 Uri 转成图片的绝对路径
 */
public class PhotoUtil {

    public static String getAbsoluteUrl(Context context, Uri uri) {
        return FileUtil.getPath(context, uri);
    }
}
