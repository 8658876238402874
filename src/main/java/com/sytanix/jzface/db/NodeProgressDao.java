/*
 * Saves playback progress per video in nodeProgressTable of the shared BaseDBHelper database. Rows
 * are matched by video id together with a value passed as videoName and stored under the courseId
 * key. A row has to be created with addNodeProgress first; updateNodeProgress only changes rows
 * that already exist. findNodeProgress reads the value back, or gives -1. Each call opens the
 * database and closes it before returning.
 */
package com.sytanix.jzface.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.utils.LogUtils;

public class NodeProgressDao {
    String nodeProgress = "create table nodeProgressTable(_id integer primary key autoincrement,"
            + "userId varchar(50),"
            + "videoName varchar(50),"
            + "videoID varchar(50),"
            + "progress varchar(50))";

    /**
     * Null when no user was logged in at construction. Add and update then do nothing, and
     * findNodeProgress returns -1.
     */
    private BaseDBHelper helper;
    public NodeProgressDao() {
        if (User.getInstance().getUsername() != null) {
            helper = BaseDBHelper.getinstance();
        }
    }

    public void addNodeProgress(String userId, String videoName, String videoID, int progress) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        try {
            values.put("userId", userId);
            values.put("courseId", videoName);
            values.put("videoID", videoID);
            // The int is read back by findNodeProgress through getInt on the same column.
            values.put("progress", progress);

            db.insert("nodeProgressTable", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        LogUtils.e("添加node视频进度", videoID+":"+progress);
    }


    public int findNodeProgress(String videoName, String videoID) {
        if (helper == null) {
            return -1;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        int progress = -1;
        try {
            // The last matching row's value is kept, so rows holding 30 and then 75 return 75. No
            // rows, or an error, leave the result at -1.
            cursor = db.query("nodeProgressTable", new String[]{"progress"}, "videoID= ? and courseId=?", new String[]{videoID,videoName}, null, null, null);

            while (cursor.moveToNext()) {
                progress = cursor.getInt(0);

            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
            if (cursor != null)
                cursor.close();
        }
        LogUtils.e("查询node视频进度", videoID+":"+progress);
        return progress;
    }

    public void updateNodeProgress(String videoName, String videoID, int progress) {
        if (helper == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // Also rewrites the owner to the current username on every row the filter matches,
            // whoever added it.
            values.put("userId", User.getInstance().getUsername());
            values.put("progress", progress);

            // Changes nothing when no row matches, since update never inserts one.
            db.update("nodeProgressTable", values, "videoID=? and courseId=? ", new String[]{videoID, videoName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        LogUtils.e("更新node视频进度", videoID+":"+progress);
    }

}
