/*
 * Downloads a URL to a file in a given directory and returns 0 on success, 1 when a non-empty file
 * with that name already exists, and -1 on any failure. The bytes are streamed through
 * FileUtil.copy into a sibling ".tmp" file, which is renamed to the final name only after the
 * output stream is closed. The finally block closes both streams and deletes any temp file that is
 * left over. The network transfer blocks the calling thread.
 */
package com.sytanix.jzface.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 文件下载 (课程 PDF), 在子线程调用
 */
public class FileUtils {

    /**
     * 把 url 下载为 dir + fileName
     *
     * @return 0 下载成功, 1 文件已存在 (不再下载), -1 下载出错
     */
    public static int downFile(String urlStr, String dir, String fileName) {
        File file = new File(dir, fileName);
        // An empty file counts as absent, so a zero-length file is downloaded again and replaced.
        if (file.exists() && file.length() > 0) {
            return 1;
        }
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        // 先写临时文件, 下完再改名, 下载中断不会留下半个文件
        File temp = new File(dir, fileName + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            URLConnection connection = new URL(urlStr).openConnection();
            // Timeouts are in milliseconds: 15 s to connect and 30 s between reads. When one
            // expires, an exception is thrown and the method returns -1.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            FileUtil.copy(in, out);
            // Closing before the rename flushes all bytes to the temp file. Setting out to null
            // keeps the finally block from closing it a second time.
            out.close();
            out = null;
            if (!temp.renameTo(file)) {
                LogUtils.e("FileUtils", "rename failed: " + file);
                return -1;
            }
            return 0;
        } catch (Exception e) {
            LogUtils.e("FileUtils", "downFile " + urlStr + ": " + e);
            return -1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            // After a successful rename the temp file is gone, so this only removes partial
            // downloads or ones whose rename failed.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }
}
