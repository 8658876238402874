/*
 * Stores a playback progress value and a time point for each course in a SQLite table reached
 * through BaseDBHelper, together with a submit-state flag. addNstdcProgress inserts a row and the
 * four-argument updateProgress overwrites progress, time point and state. The two-argument form
 * only changes the state, after an upload. findProgress reads back one course's progress, and
 * findCourseNum reads every course in a given state with its time point. Each call opens, uses and
 * closes the database and swallows exceptions, returning -1, an empty map or no change on failure.
 */
package com.sytanix.jzface.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.LogUtils;

import java.util.HashMap;

/**
 * 课程播放进度(时间点)保存, 表 nstdcProgressTable:
 * courseId, progress(进度值), uptime(时间点 HHMMSS), isOffline(online/offline, 未提交的为 offline)
 */
public class NstdcProgressDao {

    /**
     * Set only in the constructor and only when a user name exists; every method returns early
     * when it is null.
     */
    private BaseDBHelper helper;

    public NstdcProgressDao() {
        // 没有用户名时不打开数据库, 各方法直接返回
        if (User.getInstance().getUsername() != null) {
            helper = BaseDBHelper.getinstance();
        }
    }

    /**
     * 添加一门课程的进度
     */
    public void addNstdcProgress(String userId, String courseId, int progress, String timeNode, String state) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // db.insert returns -1 instead of throwing on most SQL errors, so the transaction can
        // still be marked successful after a failed insert.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("courseId", courseId);
            values.put("progress", progress);
            // Stored as given with no format check; in HHMMSS form "001530" stands for 15 minutes
            // 30 seconds.
            values.put("uptime", timeNode);
            values.put("isOffline", state);
            db.insert(BaseDBHelper.NSTDCPROGRESS_TABLE, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        LogUtils.e("添加课程进度", courseId + ":" + progress + ":" + timeNode + ":" + state);
    }

    /**
     * 查询课程进度, 没有记录时返回 -1
     */
    public int findProgress(String courseId) {
        if (helper == null) {
            return -1;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        // Stays -1 when there is no row, no user, or the query fails.
        int progress = -1;
        try {
            // No ordering is requested, so with several rows for one course the value returned is
            // whichever row SQLite yields last.
            cursor = db.query(BaseDBHelper.NSTDCPROGRESS_TABLE, new String[]{"progress"}, "courseId=?", new String[]{courseId}, null, null, null);
            while (cursor.moveToNext()) {
                progress = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        LogUtils.e("查询课程进度", courseId + ":" + progress);
        return progress;
    }

    /**
     * 更新课程的进度, 时间点和提交状态
     */
    public void updateProgress(String courseId, int progress, String timeNode, String state) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("progress", progress);
            values.put("uptime", timeNode);
            values.put("isOffline", state);
            // Changes every row of the course; with no row nothing is written and no insert
            // follows, so add the course first.
            db.update(BaseDBHelper.NSTDCPROGRESS_TABLE, values, "courseId=?", new String[]{courseId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        LogUtils.e("更新课程进度", courseId + ":" + progress + ":" + timeNode + ":" + state);
    }

    /**
     * 只更新提交状态(离线进度上传成功后)
     */
    public void updateProgress(String courseId, String state) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // Leaves progress and time point untouched, so values saved while offline survive the
            // state change.
            values.put("isOffline", state);
            db.update(BaseDBHelper.NSTDCPROGRESS_TABLE, values, "courseId=?", new String[]{courseId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        LogUtils.e("更新课程进度状态", courseId + ":" + state);
    }

    /**
     * 查询某一状态的课程, 返回 课程 id -> 时间点
     */
    public HashMap<String, String> findCourseNum(String state) {
        // Never null: it comes back empty when there is no user or the query fails.
        HashMap<String, String> map = new HashMap<>();
        if (helper == null) {
            return map;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(BaseDBHelper.NSTDCPROGRESS_TABLE, new String[]{"courseId", "uptime"}, "isOffline=?", new String[]{state}, null, null, null);
            while (cursor.moveToNext()) {
                // A HashMap keeps one entry per course id, so if several rows of one course match,
                // the row read later overwrites the earlier time point.
                map.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        LogUtils.e("查询离线课程进度", state + ":" + map.toString());
        return map;
    }
}
