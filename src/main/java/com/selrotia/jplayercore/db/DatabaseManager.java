/*
 * Wraps a version 1 SQLite database with two tables, subscriber for subscribed columns and history
 * for played videos, and opens it writable in the constructor. Each caller creates an instance,
 * does its reads or writes and calls close, so no connection outlives one task. Both tables key on
 * the id and write with replace on conflict, so saving an existing id overwrites that row instead
 * of adding another.
 */
package com.selrotia.jplayercore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrotia.jplayercore.bean.HomePageChildBean;
import com.selrotia.jplayercore.bean.VideoSummary;

import java.util.ArrayList;
import java.util.List;

/** 订阅的栏目和播放记录 */
public class DatabaseManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "jplayer.db";
	private SQLiteDatabase mDb;

	public DatabaseManager(Context context) {
		super(context, DB_NAME, null, 1);
		// Opening here runs onCreate on first use, which creates both tables; callers must close
		// the helper when done.
		mDb = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE subscriber (column_id INTEGER PRIMARY KEY, column_name TEXT)");
		// The read methods fetch columns by index, so they depend on this column order.
		db.execSQL("CREATE TABLE history (v_id INTEGER PRIMARY KEY, name TEXT, pic TEXT, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public List<HomePageChildBean> getAllColumn() {
		List<HomePageChildBean> columns = new ArrayList<HomePageChildBean>();
		// column_id is an INTEGER PRIMARY KEY and so is the rowid, which makes this order by
		// column id, e.g. 3 before 12, not by when the column was subscribed.
		Cursor cursor = mDb.query("subscriber", null, null, null, null, null, "rowid");
		while (cursor.moveToNext()) {
			// Index 0 is column_id and 1 is column_name, following the CREATE TABLE order.
			columns.add(new HomePageChildBean(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		return columns;
	}

	public boolean isColumnExistId(int columnId) {
		Cursor cursor = mDb.query("subscriber", null, "column_id = ?",
				new String[] { String.valueOf(columnId) }, null, null, null);
		// The id is the primary key, so the count is 0 or 1.
		boolean exist = cursor.getCount() > 0;
		cursor.close();
		return exist;
	}

	public void saveColumn(HomePageChildBean column) {
		ContentValues values = new ContentValues();
		values.put("column_id", column.getColumn_id());
		values.put("column_name", column.getColumn_name());
		// Subscribing twice keeps a single row, which takes the latest name.
		mDb.insertWithOnConflict("subscriber", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void removeColumnFormId(int columnId) {
		// Deleting an id that is not subscribed changes nothing.
		mDb.delete("subscriber", "column_id = ?", new String[] { String.valueOf(columnId) });
	}

	/** 记录一次播放；再次播放同一视频时只更新播放时间 */
	public void saveHistory(VideoSummary video) {
		ContentValues values = new ContentValues();
		values.put("v_id", video.getV_id());
		values.put("name", video.getName());
		values.put("pic", video.getPic());
		values.put("time", video.getTime());
		// REPLACE rewrites the whole row, so name and pic also take the newest values.
		mDb.insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 播放记录，最近播放的在前 */
	public List<VideoSummary> getAllHistory() {
		List<VideoSummary> videos = new ArrayList<VideoSummary>();
		// Sorted by the stored millisecond time, newest first.
		Cursor cursor = mDb.query("history", null, null, null, null, null, "time DESC");
		while (cursor.moveToNext()) {
			videos.add(new VideoSummary(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
					cursor.getLong(3)));
		}
		cursor.close();
		return videos;
	}

	public void clearHistory() {
		// Removes every history row; the subscriber table is left as it is.
		mDb.delete("history", null, null);
	}
}
