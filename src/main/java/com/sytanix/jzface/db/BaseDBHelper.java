/*
 * Opens an SQLite database whose file name is the current username followed by DB_NAME, and
 * creates six tables for course downloads, downloaded files and playback progress. getinstance
 * builds one shared helper lazily, with double-checked locking on the volatile field and the
 * application context. The username is therefore read only when the helper is first built. When
 * the user changes, clearInstance has to run before the next getinstance call so that a helper for
 * the new user's file is created. The DAO classes refer to tables through the public name
 * constants.
 */
package com.sytanix.jzface.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytanix.jzface.MyApplication;
import com.sytanix.jzface.bean.User;

public class BaseDBHelper extends SQLiteOpenHelper {
	private static volatile BaseDBHelper mInstance;

	public final static int DB_VERSION = 1;
	public final static String DB_NAME = "_jyzx.db";

	public final static String DOWNCOURSE_TABLE = "downCourseTable";
	public final static String DOWNFINISH_TABLE = "downFinishTable";

	public final static String NODEPROGRESS_TABLE = "nodeProgressTable";
	public final static String NSTDCPROGRESS_TABLE = "nstdcProgressTable";
	public final static String PROGRESS_TABLE = "nodeSaveTable";

	public final static String DOWNFILE_TABLE = "downFileTable";

	/**
	 * Each row of this table holds a CourseInfo as JSON in courseListInfo and a DownFileInfo list
	 * as JSON in infoLists, as written by DownCourseIndoDao. No column is unique, so one course
	 * can occupy several rows.
	 */
	String sqlDownInfo = "create table " + DOWNCOURSE_TABLE + "("
			+ "_id integer primary key autoincrement" + ",userId varchar(50)"
			+ ", courseId varchar(50)" + ", courseListInfo varchar(200)"
			+ ",infoLists varchar(200)" + ")";

	String downFinishCourse = "create table " + DOWNFINISH_TABLE + "("
			+ "_id integer primary key autoincrement" + ",userId varchar(50)"
			+ ", courseId varchar(50)" + ")";

	String nstdcProgress = "create table " + NSTDCPROGRESS_TABLE + "("
			+ "_id integer primary key autoincrement" + ",userId varchar(50)"
			+ ",courseId varchar(50)" + ",progress varchar(50)"
			+ ",uptime varchar(50)" + ",isOffline varchar(50)" +")";

	String nodeSave = "create table " + PROGRESS_TABLE + "("
			+ "_id integer primary key autoincrement" + ",userId varchar(50)"
			+ ", courseId varchar(50)" + ", nodeId varchar(50)"
			+ ", nodePosition varchar(200)" + ", Data varchar(200)" + ",isOffline varchar(50)" + " )";

	String nodeProgress = "create table " + NODEPROGRESS_TABLE + "("
			+ "_id integer primary key autoincrement" + ",userId varchar(50)"
			+ ", courseId varchar(50)" + ",videoID varchar(50)"
			+ ",progress varchar(50)" + ")";

	String downfilesave = "create table " + DOWNFILE_TABLE + "("
			+ "_id integer primary key autoincrement" + ",userId varchar(50)"
			+ ", courseName varchar(50)" + ",downId varchar(50)"
			+ ",DownFileInfo varchar(200)"+ ")";

	public BaseDBHelper(Context context) {
		// DB_VERSION is stored in the database file, and only a later increase of it makes
		// SQLiteOpenHelper call onUpgrade.
		super(context, User.getInstance().getUsername() +DB_NAME, null, DB_VERSION);
	}

    //单例
	public static BaseDBHelper getinstance() {
		// The outer check avoids taking the lock once the helper exists, and the inner check stops
		// two threads that both passed the outer check from building two helpers.
		if (mInstance == null) {
			synchronized (BaseDBHelper.class) {
				if (mInstance == null) {
					mInstance = new BaseDBHelper(MyApplication.getContext());
				}
			}
		}
		return mInstance;
	}

    //关闭单例
	public static void clearInstance() {
		// This closes the old helper and drops the reference.
		if (mInstance != null) {
			// Closing releases any open database handle, so DAOs that still hold the old helper
			// are left with a closed one.
			mInstance.close();
		}
		mInstance = null;
	}

    //创建数据表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the user's database file is first created. The tables have no references
		// between them, so the order of these statements has no effect.
		db.execSQL(sqlDownInfo);
		db.execSQL(nodeSave);
		db.execSQL(downFinishCourse);
		db.execSQL(nstdcProgress);
		db.execSQL(nodeProgress);
		db.execSQL(downfilesave);
	}

    //版本更新后更新数据表
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs the same six create statements whenever the stored and new versions differ.
		if (newVersion != oldVersion) {
			db.execSQL(sqlDownInfo);
			db.execSQL(nodeSave);
			db.execSQL(downFinishCourse);
			db.execSQL(nstdcProgress);
			db.execSQL(nodeProgress);
			db.execSQL(downfilesave);
		}
	}

}
