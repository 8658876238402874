/*
 * Stores and reads downloaded-course records in the course table of the per-user database, keeping
 * a CourseInfo and its DownFileInfo list as JSON text columns. The helper is fetched only when a
 * username is present; otherwise every method returns at once, and the readers return null. Each
 * method opens the database through the shared helper and closes it before returning, so the next
 * call gets a freshly opened handle. Writes serialise with JsonUitl, and reads parse back with
 * Gson.
 */
package com.sytanix.jzface.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.minovio.util.JsonUitl;
import com.sytanix.jzface.bean.CourseInfo;
import com.sytanix.jzface.bean.User;
import com.sytanix.jzface.downmanager.DownFileInfo;
import com.sytanix.jzface.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DownCourseIndoDao {
	private BaseDBHelper helper;

	//处理获取用户名，若获取失败不能初始化数据库，
	public DownCourseIndoDao() {
		// The helper is fetched once, here, so a DAO built before login keeps a null helper and
		// every later call on it returns early.
		if (User.getInstance().getUsername() != null){
			helper = BaseDBHelper.getinstance();
		}
	}

	//课程信息添加，数据库增加一条课程信息
	public void insertDownCoureseInfo(String userId, String courseId,
			CourseInfo courseListinfo, List<DownFileInfo> infoLists) {
		String CourseInfo = JsonUitl.objectToString(courseListinfo);//同过Json将对象转换为string
		String DownFileinfo = JsonUitl.objectToString(infoLists);

		if (helper == null) {
			return;
		}

		SQLiteDatabase db = helper.getWritableDatabase();
		// If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row
		// back. Nothing checks for an existing row, so inserting the same course twice leaves two
		// rows.
		db.beginTransaction();//防止出错回滚灭有存进去就的数据

		try {
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("courseId", courseId);
			values.put("courseListInfo", CourseInfo);
			values.put("infoLists", DownFileinfo);
			db.insert(BaseDBHelper.DOWNCOURSE_TABLE, null, values);//插入数据
			db.setTransactionSuccessful();//事物完成表示成功
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();//关闭事物
			db.close();//关闭数据库
		}
	}

    //更新课程信息
	public void updateDownCoureseInfo(String courseId, CourseInfo info) {
		if (helper == null) {
			return;
		}
		String infoLists = JsonUitl.objectToString(info);
		String userId = User.getInstance().getUsername();

		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("courseListInfo", infoLists);
			// Only the CourseInfo JSON changes, and infoLists keeps its old value. Rows are
			// matched on the current username rather than on a userId passed by the caller.
			db.update(BaseDBHelper.DOWNCOURSE_TABLE, values, "courseId=? and userId=?", new String[] {
					courseId, userId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
		LogUtils.e("updateDownCoureseInfo",courseId+"=="+ User.getInstance().getUsername() +"=="+ infoLists);
	}

     //删除数据库中课程信息
	public void deleteDownInfoByName(String courseId) {
		if (helper == null) {
			return;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		// Removes every row for this courseId, whatever its userId.
		db.delete(BaseDBHelper.DOWNCOURSE_TABLE, "courseId=?",new String[] { courseId });
		db.close();
		LogUtils.e("DownCourseIndoDao","deleteDownInfoByName");
	}

	//通过课程ID查找课程，本地数据库查不到即为未下载
	public CourseInfo findCourseInfo(String courseId) {

		if (helper == null) {
			return null;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		CourseInfo courseListinfo = null;
		try {
			cursor = db.query(BaseDBHelper.DOWNCOURSE_TABLE,
					new String[] { "courseListinfo" }, "courseId=?",
					new String[] { courseId }, null, null, null);

			String infoJson = null;
			// When several rows match, the loop keeps the JSON of the last one. With no match,
			// infoJson stays null and the method returns null. Any exception, a parse error
			// included, also yields null.
			while (cursor.moveToNext()) {
				infoJson = cursor.getString(0);
			}
			Gson gson = new Gson();
			if (infoJson != null) {
				courseListinfo = gson.fromJson(infoJson,CourseInfo.class);
				LogUtils.e("findCourseInfo", courseId+"=="+  courseListinfo.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return courseListinfo;
	}

    //通过用户Id查找已下载课程
	public List<CourseInfo> findCourseList(String userId) {
		Gson gson = new Gson();
		if (helper == null) {
			return null;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		List<CourseInfo> info = null;
		try {
			cursor = db.query(BaseDBHelper.DOWNCOURSE_TABLE, new String[] { "courseListinfo" }, "userId=?", new String[] { userId }, null, null, null);

			// Returns an empty list when the user has no rows. A JsonSyntaxException part way
			// through is caught, and the rows parsed before it are returned; other exceptions
			// propagate.
			if (cursor != null) {
				info = new ArrayList<CourseInfo>();
				String infoJson = null;
				while (cursor.moveToNext()) {
					infoJson = cursor.getString(0);
					CourseInfo courseListinfo = gson.fromJson(infoJson, CourseInfo.class);
					info.add(courseListinfo);
				}
				return info;
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} finally {
			db.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

    //加载课程下的文件，每个课程的文件有特定的id做唯一标识
	public List<DownFileInfo> findCourseInfoList(String courseId) {
		if (helper == null) {
			return null;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		List<DownFileInfo> info = new ArrayList<DownFileInfo>();
		try {
			cursor = db.query(BaseDBHelper.DOWNCOURSE_TABLE,
					new String[] { "infoLists" }, "courseId=?",
					new String[] { courseId }, null, null, null);
			// Only the first matching row is read. If parsing throws JsonSyntaxException, info
			// keeps the empty list created above.
			String infoJson = cursor.moveToNext() ? cursor.getString(0) : "";
			Gson gson = new Gson();
			info = gson.fromJson(infoJson, new TypeToken<List<DownFileInfo>>() {
			}.getType());
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} finally {
			db.close();
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

}
