/*
 * Static helpers to save and restore an object with Java serialization to a file path, and to
 * decode Base64 text as UTF-8. Failures are logged and turned into a null result or no write,
 * rather than thrown.
 */
package com.sytanix.jzface.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化保存与读取
 */
public class BaseUtils {

    /** 读取保存的对象, 没有或读不出时返回 null */
    public static Object restoreObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // try-with-resources closes both streams even when readObject throws.
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream in = new ObjectInputStream(fis)) {
            return in.readObject();
        } catch (Exception e) {
            LogUtils.e("BaseUtils", "restoreObject: " + e);
            return null;
        }
    }

    /** 序列化保存对象, 目录不存在时先创建 */
    public static void saveObject(String path, Object object) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // A failed mkdirs is not checked; the write below then fails and is logged.
            dir.mkdirs();
        }
        // Opening the stream truncates any existing file, so a failed write can leave it empty or
        // partial.
        try (FileOutputStream fos = new FileOutputStream(file);
             ObjectOutputStream out = new ObjectOutputStream(fos)) {
            out.writeObject(object);
        } catch (Exception e) {
            LogUtils.e("BaseUtils", "saveObject: " + e);
        }
    }

    /** Base64 解码为文字 */
    public static String getFromBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A malformed input makes decode throw IllegalArgumentException, which is caught below
            // and gives null.
            return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            LogUtils.e("BaseUtils", "getFromBase64: " + e);
            return null;
        }
    }
}
