/*
 * Stores per-user download records for course videos in downFileTable of the shared BaseDBHelper
 * database, with each download's DownFileInfo kept as a JSON string next to its download id.
 * addDownFileInfo writes a record once and updateDownFileInfo replaces its JSON. findDownFileInfo
 * reads one record back by download id, findDownFileInfoList reads a user's records as a map, and
 * deleteDownFileInfo removes a course's records. Each method opens the database, runs one
 * statement and closes it before returning, so calls share no open handle.
 */
package com.sytanix.jzface.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.downmanager.DownFileInfo;
import com.sytanix.jzface.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 视频下载数据库操作类
 */

public class DownFileDao {

    /**
     * Set only if a username existed when the DAO was built. While null, every method returns at
     * once, either doing nothing or returning null, so an instance made before login stays inert
     * for its whole life.
     */
    private BaseDBHelper helper;

    String downfilesave = "create table downFileTable(_id integer primary key autoincrement,"
            + "userId varchar(50), "
            + "courseId varchar(50),"
            + "downId varchar(50),"
            + "DownFileInfo varchar(200))";

    /**
     * 构造方法
     *
     */
    public DownFileDao() {
        if (User.getInstance().getUsername() != null) {
            helper = BaseDBHelper.getinstance();
        }
    }

    /**
     * 视频下载记录添加
     *
     * @param userId
     * @param courseId
     * @param downId
     * @param downFileInfo  下载信息
     */
    public void addDownFileInfo(String userId, String courseId, String downId, DownFileInfo downFileInfo) {
        if (helper == null) {
            LogUtils.e(DownFileDao.class.getSimpleName(), "helper==null");
            return;
        }

        // The info is turned into JSON with Gson here, while updateDownFileInfo and both finders
        // convert through JsonUitl.
        Gson gson = new Gson();
        String DownFileInfo = gson.toJson(downFileInfo);

        SQLiteDatabase db = helper.getWritableDatabase();
        // setTransactionSuccessful is reached only if nothing before it throws. endTransaction in
        // the finally then commits the insert; otherwise it rolls the insert back.
        db.beginTransaction();
        ContentValues values = new ContentValues();
        try {
            values.put("userId", userId);
            // The course id goes into the courseName key, which is the same key deleteDownFileInfo
            // filters on.
            values.put("courseName", courseId);
            values.put("downId", downId);
            values.put("DownFileInfo", DownFileInfo);

            db.insert("downFileTable", null, values);

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        LogUtils.e("addDownFileInfo", userId + ":" + courseId + "downId" + downId + "DownFileInfo" + DownFileInfo);
    }

    /**
     * 根据课程名称删除视频下载记录
     *
     * @param courseId
     */
    public void deleteDownFileInfo(String courseId) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // The filter has no userId, so this removes the course's records for every user at
            // once.
            String whereClause = "courseName=?";
            String[] whereArgs = {courseId};
            db.delete("downFileTable", whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        LogUtils.e("deleteDownFileInfo", courseId);
    }

    /**
     * 更新视频下载信息
     *
     * @param downId
     * @param downFileInfo
     */
    public void updateDownFileInfo(String downId, DownFileInfo downFileInfo) {
        if (helper == null) {
            return;
        }
        String infoString = JsonUitl.objectToString(downFileInfo);
        // Rows are matched against the user logged in now, not a passed id, so a record added
        // under a different userId is left unchanged.
        String userId = User.getInstance().getUsername();
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();

            values.put("DownFileInfo", infoString);

            String where = "downId=? and userId=?";
            String[] whereArgs = {downId, userId};
            db.update("downFileTable", values, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        LogUtils.e("updateDownFileInfo", ":" + downId + ":" + infoString);
    }

    /**
     * 根据下载ID查找视频信息
     *
     * @param downId
     */
    public DownFileInfo findDownFileInfo(String downId) {
        if (helper == null) {
            return null;
        }
        DownFileInfo info = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("downFileTable", new String[]{"DownFileInfo"}, "downId=?", new String[]{downId}, null, null, null);

            // If several rows share the download id, the last one read wins. With no rows, or on
            // any error, null is returned.
            while (cursor.moveToNext()) {
                String infoString = cursor.getString(0);
                info = JsonUitl.stringToObject(infoString,
                        DownFileInfo.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null)
                cursor.close();
        }
        return info;
    }

    /**
     * 查询视频下载信息
     *
     * @param userId
     */
    public HashMap<String, DownFileInfo> findDownFileInfoList(String userId) {
        if (helper == null) {
            return null;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        List<DownFileInfo> downFileInfoList = new ArrayList<>();
        HashMap<String, DownFileInfo> downFileInfoHashMap = new HashMap<>();
        try {
            // The map is keyed by downId, so a repeated id keeps only the last row read. No rows
            // or a query error give an empty map, unlike the null returned when helper is missing.
            cursor = db.query("downFileTable", new String[]{"downId", "DownFileInfo"}, "userId=?", new String[]{userId}, null, null, null);
            while (cursor.moveToNext()) {
                String downId = cursor.getString(0);
                String infoString = cursor.getString(1);
                DownFileInfo downFileInfo = JsonUitl.stringToObject(infoString,
                        DownFileInfo.class);
                downFileInfoHashMap.put(downId, downFileInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            db.close();
            if (cursor != null)
                cursor.close();
        }
        LogUtils.e("findDownFileInfoList", downFileInfoHashMap.toString());
        return downFileInfoHashMap;
    }

}
