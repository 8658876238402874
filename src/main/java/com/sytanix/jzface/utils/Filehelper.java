/*
 * Bundles small file and messaging helpers. Most instance methods inspect or change one path or
 * directory: they count direct children by extension, delete a directory tree bottom-up, read free
 * space, or split off an extension. They are reached through the single instance created eagerly
 * when the class loads. The static methods post a bare Handler message and resolve the directory
 * that downloaded files are saved to. The file counters ignore subdirectories and do not descend
 * into them.
 */
package com.sytanix.jzface.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sytanix.jzface.MyApplication;

import java.io.File;

/**
 * 文件与消息工具
 */
public class Filehelper {

    private static final Filehelper instance = new Filehelper();

    public static Filehelper getInstance() {
        return instance;
    }

    public boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    /** 扩展名, 不带点; 没有时为空串 */
    public String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        // The dot must come after the last slash and must not be the last character: "a/b.mp4"
        // gives "mp4", while "a.b/c" and "c." give "".
        return dot > slash && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : "";
    }

    /** 目录中扩展名为 ext 的文件数 */
    public int GetMp4Num(String dir, String ext) {
        int count = 0;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                // Matching is case-sensitive on the suffix, so with ext "mp4" the name "x.MP4" is
                // not counted. A missing or unreadable directory gives a null listing and a count
                // of 0.
                if (f.isFile() && f.getName().endsWith("." + ext)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** 目录中扩展名不是 ext 的文件数 (未下载完的临时文件不算) */
    public int GetNotTempNum(String dir, String ext) {
        int count = 0;
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                // Counts every regular file whose name does not end in "." + ext. With ext "tmp",
                // a folder holding a.pdf, b.pdf and c.pdf.tmp gives 2.
                if (f.isFile() && !f.getName().endsWith("." + ext)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** 删除文件或整个目录 */
    public void deleteAllFiles(File file) {
        // Children are deleted depth-first before their parent, because File.delete fails on a
        // non-empty directory. For a plain file, listFiles returns null and only the file itself
        // is deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteAllFiles(f);
            }
        }
        // The delete result is ignored, so an entry that cannot be removed stays in place without
        // any signal.
        file.delete();
    }

    /** 内部存储可用空间, 字节 */
    public long getAvailableInternalMemorySize(Context context) {
        // Usable bytes on the volume that holds the app's internal files directory.
        return context.getFilesDir().getUsableSpace();
    }

    /** 发送只带 what 的消息 */
    public static void sendMsg(int what, Handler handler) {
        Message msg = new Message();
        msg.what = what;
        handler.sendMessage(msg);
    }

    /** 下载文件保存目录, 以 / 结尾 */
    public static String getDataPath() {
        // External app-specific storage is preferred. When it is unavailable it comes back null,
        // and internal files storage is used instead.
        File dir = MyApplication.getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = MyApplication.getContext().getFilesDir();
        }
        // Creates the directory if it is missing. The trailing slash lets callers append a file
        // name directly.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }
}
