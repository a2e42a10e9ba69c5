/*
 * Keeps one DBManager and one shared writable handle from DatabaseHelper, counting the opens; each
 * openDatabase must be paired with one closeDatabase.
 */
package com.jf.qszy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * DatabaseHelper数据库的打开计数：第一个openDatabase打开，最后一个closeDatabase关闭，
 * so threads sharing the connection do not close it under each other.
 */
public class DBManager {
	private static DBManager instance = null;
	private final DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mDatabase = null;
	private int mOpenCounter = 0;

	private DBManager(Context context) {
		mDatabaseHelper = DatabaseHelper.getInstance(context);
	}

	public static synchronized DBManager getInstance(Context context) {
		if (instance == null) {
			instance = new DBManager(context);
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDatabase() {
		mOpenCounter++;
		// Also reopens the handle if it was closed elsewhere while the count stayed above zero.
		if (mOpenCounter == 1 || mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mDatabaseHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		// Extra closes are ignored, so the count never drops below zero.
		if (mOpenCounter <= 0)
			return;
		mOpenCounter--;
		if (mOpenCounter == 0 && mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
	}
}
