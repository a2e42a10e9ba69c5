package com.jf.qszy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本应用数据库（数据包中的andaotong.db）的共享连接。
 * Creating a helper makes it the shared one (dbHelper); the tables come with the data pack, so
 * nothing is created here. Code that uses the connection locks on dbFlag.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;

	public static final Object dbFlag = new Object();
	public static DBOpenHelper dbHelper = null;

	public DBOpenHelper(Context context, String dbPath) {
		// The dbPath given here is passed as the database name and opened at version 1.
		super(context, dbPath, null, DATABASE_VERSION);
		synchronized (dbFlag) {
			// The most recently constructed helper becomes the shared one.
			dbHelper = this;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A data pack's database may carry a higher user_version; it is opened as it is.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * A DBOpenHelper must have been constructed first, because dbHelper is null before that.
	 */
	public static SQLiteDatabase getReadDatabase() {
		synchronized (dbFlag) {
			return dbHelper.getReadableDatabase();
		}
	}

	public static SQLiteDatabase getWriteDatabase() {
		synchronized (dbFlag) {
			return dbHelper.getWritableDatabase();
		}
	}

	/**
	 * 关闭连接；若本对象是共享的那个，共享连接随之取消。
	 */
	public void closeConnection() {
		synchronized (dbFlag) {
			close();
			// If another helper has become the shared one in the meantime, it is left in place.
			if (dbHelper == this) {
				dbHelper = null;
			}
		}
	}
}
