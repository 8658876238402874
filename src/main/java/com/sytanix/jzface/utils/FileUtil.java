/*
 * Turns a Uri, such as one from an image picker, into a readable local file path. Plain file Uris
 * give their path directly. Content Uris are first resolved through document-provider rules or the
 * MediaStore _data column. If that yields nothing readable, the content is copied into the app
 * cache and the copy's path is returned. Helper queries catch their own errors and return null, so
 * only getPath decides on the fallback.
 */
package com.sytanix.jzface.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选图等返回的 Uri 转成本地文件路径
 */
public class FileUtil {

    /**
     * file:// 直接取路径; content:// 先查 _data 列 (含 KitKat 文档 Uri),
     * 查不到或文件不可读时把内容复制到缓存目录, 返回复制出的文件路径
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            // Schemes other than file and content, e.g. http, return null without any copy.
            return null;
        }
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else {
            path = getDataColumn(context, uri, null, null);
        }
        // A path is used only if the file is readable; a path that exists but cannot be read also
        // falls through to copying.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        // Document ids look like "type:rest", e.g. "image:42".
        String docId = DocumentsContract.getDocumentId(uri);
        String[] split = docId.split(":");
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            if (split.length > 1 && "primary".equalsIgnoreCase(split[0])) {
                // Only the primary volume is mapped, e.g. "primary:DCIM/a.jpg" becomes the
                // external storage root plus "/DCIM/a.jpg"; other volumes give null and so fall
                // back to copying.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            if (split.length < 2) {
                return null;
            }
            Uri contentUri = null;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null) {
                // Looks up the row by its id, e.g. "image:42" queries the image table with _id=42.
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            if (docId.startsWith("raw:")) {
                // "raw:" ids already hold a file path, which is returned without its
                // four-character prefix.
                return docId.substring(4);
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                // Any id that is not a number and not raw cannot be turned into a download row, so
                // null leads to the cache copy.
                return null;
            }
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            // The only column requested is _data, which holds the file path when the provider
            // supplies one.
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Errors such as a missing column or a denied query are logged and give null.
            LogUtils.e("FileUtil", "getDataColumn: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** 把 Uri 的内容复制到缓存目录 */
    private static String copyToCache(Context context, Uri uri) {
        String name = getDisplayName(context, uri);
        if (TextUtils.isEmpty(name)) {
            // The timestamp keeps nameless copies from sharing one file name.
            name = "pick_" + System.currentTimeMillis();
        }
        if (!name.contains(".")) {
            // 没有扩展名时按类型补上, 调用方按扩展名处理文件
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            if (!TextUtils.isEmpty(ext)) {
                name = name + "." + ext;
            }
        }
        // A copy with the same name as an earlier one overwrites it in the cache directory.
        File file = new File(context.getCacheDir(), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            copy(in, out);
            // The path is returned before the finally block closes the streams; the data is
            // already written by then.
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e("FileUtil", "copyToCache: " + e);
            return null;
        } finally {
            // If closing in throws, out is left unclosed, and close errors are ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    // getName() keeps only the last part, so a display name with "/" cannot point
                    // outside the cache directory.
                    return new File(cursor.getString(index)).getName();
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Falls back to the Uri's last path segment, with any directory part also removed.
        return uri.getLastPathSegment() == null ? null : new File(uri.getLastPathSegment()).getName();
    }

    /** 把 in 余下的内容全部写到 out; 两个流都不关闭 */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Reads 8KB chunks until end of stream and writes only the bytes each read returned.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
