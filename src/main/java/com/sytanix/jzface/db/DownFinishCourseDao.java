/*
 * Keeps track of courses whose downloads have finished, in downFinishTable of the shared
 * BaseDBHelper database. Each addFinishCourse call stores one row holding the current username and
 * the course id. findFinishCourse tests whether a course is present and deleteFinishCourse removes
 * it. Each call opens and closes the database on its own.
 */
package com.sytanix.jzface.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.LogUtils;

/**
 * 视频下载数据库操作类
 */

public class DownFinishCourseDao {

    /**
     * Null if no username existed at construction. Add and delete then do nothing, and
     * findFinishCourse reports false.
     */
    private BaseDBHelper helper;

    /**
     * 构造方法
     *
     */
    public DownFinishCourseDao() {
        if (User.getInstance().getUsername() != null) {
            helper = BaseDBHelper.getinstance();
        }
    }

    /**
     * 下载完成数据记录添加
     *
     * @param courseId
     */
    public void addFinishCourse(String courseId) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // The insert is committed only if setTransactionSuccessful is reached without an
        // exception; endTransaction otherwise rolls it back.
        db.beginTransaction();
        ContentValues values = new ContentValues();
        try {
            // The owner comes from the current session rather than a parameter, so the row belongs
            // to whoever is logged in at insert time.
            values.put("userId", User.getInstance().getUsername());
            values.put("courseId", courseId);
            db.insert("downFinishTable", null, values);

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        LogUtils.e("addFinishCourse", User.getInstance().getUsername() + ":" + courseId);
    }

    /**
     * 根据课程ID删除下载完成记录
     *
     * @param courseId
     */
    public void deleteFinishCourse(String courseId) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Rows of every user match, so repeated adds of one course are all removed together.
            String whereClause = "courseId=?";
            String[] whereArgs = {courseId};
            db.delete("downFinishTable", whereClause, whereArgs);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        LogUtils.e("deleteFinishCourse", courseId);
    }

    /**
     * 查询数据库是否有此课程
     *
     * @param courseId
     */
    public boolean findFinishCourse(String courseId) {
        if (helper == null) {
            return false;
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        boolean find = false;
        try {
            // The filter is the course id alone, so a row added under any user counts. find
            // becomes true once at least one row is read, and stays false on an error.
            cursor = db.query("downFinishTable", new String[]{"userId"}, "courseId=?", new String[]{courseId}, null, null, null);

            while (cursor.moveToNext()) {
                find = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null)
                cursor.close();
        }
        LogUtils.e("findFinishCourse", find + "");
        return find;
    }
}
