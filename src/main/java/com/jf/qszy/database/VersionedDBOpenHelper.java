package com.jf.qszy.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 按给定版本号打开一个已有的数据库文件（name为完整路径）；表结构由数据包及DBUpgrader维护。
 */
public class VersionedDBOpenHelper extends SQLiteOpenHelper {

	/**
	 * The version must be at least 1. A file with a lower user_version gets onUpgrade, which
	 * leaves the tables as they are; only user_version is raised to the given version.
	 */
	public VersionedDBOpenHelper(Context context, String name, int version) {
		super(context, name, null, version);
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
}
