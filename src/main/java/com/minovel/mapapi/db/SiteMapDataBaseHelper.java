/*
 * Opens or creates a SQLite database with one table, map_data, each row holding a map center,
 * zoom, pixel size and a data blob.
 */
package com.minovel.mapapi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SiteMapDataBaseHelper extends SQLiteOpenHelper {

	private static final  int VERSION=1;     //数据库版本号
	
	private final  String CREATE_DB_SQL ="create table map_data(cx numeric," +
			"cy numeric,zoom numeric,width int,height int,data blob)";
	
	public SiteMapDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public SiteMapDataBaseHelper(Context context, String name, int version){
		this(context,name,null,version);
	}
	public SiteMapDataBaseHelper(Context context,String name){
		// With no version given, the helper opens the database at version 1.
		this(context,name,VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("创建数据库");
		db.execSQL(CREATE_DB_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldver, int newver) {
		// Upgrading only logs, so the existing table is kept as it was.
		System.out.println("更新数据库");	
	}

}
