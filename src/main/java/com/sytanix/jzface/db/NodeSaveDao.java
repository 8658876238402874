/*
 * Stores per-chapter learning data in a SQLite table reached through BaseDBHelper, with rows found
 * by course id and chapter id. Nothing here merges an insert with an existing row, so a caller
 * that wants one row per chapter checks isExite before choosing insertVedioProgress or
 * updateVedioProgress. findCourselist selects rows by submit state for upload, deleteofflineInfo
 * removes a row once it is sent, and findPosition returns the last saved list position for a
 * course. Every method opens the database, runs one statement, closes it and swallows exceptions,
 * so failures show up only as false, -1, an empty list or no change.
 */
package com.sytanix.jzface.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节学习数据保存, 表 nodeSaveTable:
 * courseId, nodeId, nodePosition(章节在列表中的位置), Data(要同步的学习数据 JSON), isOffline(未提交的为 offline)
 */
public class NodeSaveDao {

    /**
     * Null when no user name existed at construction; every method checks it first and returns a
     * neutral result.
     */
    private BaseDBHelper helper;

    /**
     * The user name is read only here, so an instance made before login stays inert; create a new
     * one after login.
     */
    public NodeSaveDao() {
        // 没有用户名时不打开数据库, 各方法直接返回
        if (User.getInstance().getUsername() != null) {
            helper = BaseDBHelper.getinstance();
        }
    }

    /**
     * 该课程的章节是否已有记录
     */
    public boolean isExite(String courseId, String nodeId) {
        if (helper == null) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        boolean exist = false;
        try {
            // Selecting only _id is enough because only existence matters; moveToNext is true when
            // at least one row matches, so duplicate rows still give true.
            cursor = db.query(BaseDBHelper.PROGRESS_TABLE, new String[]{"_id"}, "courseId=? and nodeId=?", new String[]{courseId, nodeId}, null, null, null);
            exist = cursor.moveToNext();
        } catch (Exception e) {
            // Query errors are swallowed, leaving exist false.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return exist;
    }

    /**
     * 添加章节学习数据
     */
    public void insertVedioProgress(String userId, String courseId, String nodeId, int nodePosition, String data, String state) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // db.insert reports most SQL errors by returning -1 rather than throwing, so the
        // transaction is still marked successful in that case and endTransaction commits nothing
        // useful.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("userId", userId);
            values.put("courseId", courseId);
            values.put("nodeId", nodeId);
            // Stored per row so findPosition can report the chapter index last saved for the
            // course.
            values.put("nodePosition", nodePosition);
            values.put("Data", data);
            // The submit flag that findCourselist later filters on, such as offline for rows not
            // yet sent.
            values.put("isOffline", state);
            db.insert(BaseDBHelper.PROGRESS_TABLE, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        // Runs after the finally block, so it logs even when the insert failed.
        LogUtils.e("添加章节学习数据", courseId + ":" + nodeId + ":" + nodePosition + ":" + data);
    }

    /**
     * 更新章节学习数据
     */
    public void updateVedioProgress(String courseId, String nodeId, int nodePosition, String data, String state) {
        if (helper == null) {
            return;
        }
        // No transaction here, unlike the insert, since a single update statement is atomic on its
        // own.
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("nodePosition", nodePosition);
            values.put("Data", data);
            values.put("isOffline", state);
            // Changes every row matching the course and chapter; if none exists nothing is
            // written, so a missing row must be inserted instead.
            db.update(BaseDBHelper.PROGRESS_TABLE, values, "courseId=? and nodeId=?", new String[]{courseId, nodeId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        LogUtils.e("更新章节学习数据", courseId + ":" + nodeId + ":" + nodePosition + ":" + data);
    }

    /**
     * 离线数据提交成功后删除
     */
    public void deleteofflineInfo(String courseId, String nodeId) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Removes all rows for the pair, duplicates included.
            db.delete(BaseDBHelper.PROGRESS_TABLE, "courseId=? and nodeId=?", new String[]{courseId, nodeId});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        LogUtils.e("删除章节学习数据", courseId + ":" + nodeId);
    }

    /**
     * 查询某一状态的记录, 每行为 [courseId, nodeId, Data]
     */
    public ArrayList<List<String>> findCourselist(String state) {
        // Created before the helper check so callers always get a non-null list, empty when there
        // is no user and possibly partial after an error.
        ArrayList<List<String>> list = new ArrayList<>();
        if (helper == null) {
            return list;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The projection order fixes the row layout: index 0 course, 1 chapter, 2 data.
            cursor = db.query(BaseDBHelper.PROGRESS_TABLE, new String[]{"courseId", "nodeId", "Data"}, "isOffline=?", new String[]{state}, null, null, null);
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<>();
                row.add(cursor.getString(0));
                row.add(cursor.getString(1));
                row.add(cursor.getString(2));
                list.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        LogUtils.e("查询离线章节学习数据", state + ":" + list.size());
        return list;
    }

    /**
     * 课程最后保存的章节位置, 没有记录时返回 -1
     */
    public int findPosition(String courseId) {
        if (helper == null) {
            return -1;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        // Stays -1 when no row matches, there is no user, or the query fails.
        int position = -1;
        try {
            // Ordering by _id ascending and keeping the last value read returns the position from
            // the highest _id, e.g. positions 2, 5, 3 in _id order give 3; an update keeps a row's
            // _id, so it does not move that row to last.
            cursor = db.query(BaseDBHelper.PROGRESS_TABLE, new String[]{"nodePosition"}, "courseId=?", new String[]{courseId}, null, null, "_id");
            while (cursor.moveToNext()) {
                position = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        LogUtils.e("查询章节位置", courseId + ":" + position);
        return position;
    }
}
