/*
 * Keeps, for each download URL, how many bytes each download thread has written, in one SQLite
 * table, so a download can resume. save records a new download's threads, update moves one
 * thread's count forward, getData reads the counts back, and delete drops a URL. Every method is
 * synchronized on the instance, so threads sharing one DBOperation take turns.
 */
package com.jf.qszy.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 断点续传记录：每个下载地址的每个线程已下载的长度（filedownlog表）。
 */
public class DBOperation {
	private static final String DB_NAME = "download.db";
	private static final String TABLE = "filedownlog";

	private final SQLiteOpenHelper openHelper;

	public DBOperation(Context context) {
		// Passing the application context keeps the helper from holding an Activity. With version
		// 1 and an empty onUpgrade, the table is built once by onCreate and never altered.
		openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
						+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, downpath VARCHAR(300), threadid INTEGER, downlength INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 线程id到已下载长度；没有记录时为空表。
	 */
	public synchronized Map<Integer, Integer> getData(String path) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT threadid, downlength FROM " + TABLE + " WHERE downpath=?",
				new String[] { path });
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		try {
			while (cursor.moveToNext()) {
				// If a thread has more than one row for this path, the row read last overwrites
				// the earlier ones in the map.
				data.put(cursor.getInt(0), cursor.getInt(1));
			}
		} finally {
			cursor.close();
		}
		return data;
	}

	/**
	 * Inserts one row per map entry inside a single transaction, so either all threads are
	 * recorded or none are. Rows already stored for the path are kept, not replaced.
	 */
	public synchronized void save(String path, Map<Integer, Integer> map) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				db.execSQL("INSERT INTO " + TABLE + " (downpath, threadid, downlength) VALUES (?,?,?)",
						new Object[] { path, entry.getKey(), entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Only changes an existing row. With no row for this path and thread, nothing is written.
	 */
	public synchronized void update(String path, int threadId, int pos) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("UPDATE " + TABLE + " SET downlength=? WHERE downpath=? AND threadid=?",
				new Object[] { pos, path, threadId });
	}

	public synchronized void delete(String path) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		db.execSQL("DELETE FROM " + TABLE + " WHERE downpath=?", new Object[] { path });
	}
}
