/*
 * Caches map data and label bytes in an SQLite table, map_data, keyed by a flag string, in a file
 * under the storage path from FileUtils. One lazily made instance finds or creates the file. Each
 * operation opens the database, does its work and closes it again, all under the shared static
 * lock.
 */
package com.minovel.mapapi.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.minovel.mapapi.tool.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CashDatabase {
	/**
	 * 数据缓存
	 */
	
	public static Object lock=new Object();
	private static File dbFilePath;
	private static FileUtils fu=new FileUtils();
	private static CashDatabase database;
	
	private CashDatabase(){
		String url=fu.getSDCard_path()+"sitemap"+"/tmp/stdata.db";
		
		if(!fu.isFileExist(url)){
		Loop:	
			for(int i=0;i<3;i++){
				if(fu.isFileExist(url))
					fu.deleteFile(url);
					
				if(createDB(url))
					break Loop;
					
			}
		}else{
			// An existing file is reused without checking that the table is in it.
			dbFilePath=fu.getFile(url);
		}
		
	}
	
	private boolean createDB(String url){
		SQLiteDatabase db=null;
		 try {
			 dbFilePath=fu.createSDFile(url);
			 db=SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
			 String time = "create table map_data(id integer PRIMARY KEY AUTOINCREMENT,flag varchar(100),data blob,lables blob)";
			 db.execSQL(time);
			
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("geek", "创建数据库文件失败");
			return false;
		} finally{
			try{
				// db is still null if opening failed; the empty catch then absorbs the resulting
				// exception.
				db.close();
			}catch (Exception e) {}
		}
		return true;
	}
	
	/**
	 * 单例
	 * */
	public static CashDatabase getDatabase(){
		if(database==null)
			database=new CashDatabase();
		return database;
	}
	
	
	/**
	 * Always returns a two-element list of data then labels. Both are null when no row matches,
	 * and only the first matching row is read.
	 */
	public List<byte[]> getData(String flag){
		synchronized (lock) {
			List<byte[]> list=new ArrayList<byte[]>();
			byte[] data= null,lables =null;
			SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
			Cursor cr=db.query("map_data", new String[]{"data","lables"}, "flag=?", new String[]{flag}, null, null, null);
			if (cr.moveToNext()) {
				data=cr.getBlob(cr.getColumnIndex("data"));
				lables=cr.getBlob(cr.getColumnIndex("lables"));
			}
			cr.close();
			db.close();
			list.add(data);
			list.add(lables);
			return list;
			}
		}
	
	/**
	 * id is left null so SQLite assigns the next autoincrement value. An existing flag is not
	 * replaced, so saving the same flag twice leaves two rows.
	 */
	private boolean add(String flag,byte[] data,byte[] lables){
		boolean isTrue=false;
		try{
			ContentValues cv = new ContentValues();
			cv.putNull("id");
			cv.put("flag", flag);
			cv.put("data", data);
			cv.put("lables", lables);
			SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
			db.insert("map_data", null, cv);
			db.close();
			isTrue=true;
		}catch (Exception e) {
		}
		return isTrue;
	}
	
	public void StartCache(){
		 
	}
	
	public void StopCache(){
		
	}
	
	/**
	 * 删除所有缓存
	 * */
	public void clearAllCache(){
		synchronized (lock) {
			SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
			db.execSQL("delete from map_data");
			db.close();
		}
	}
	
	/**
	 * 删除当前平台最早的几条缓存
	 * */
	public void clearCache(final int lenCachedTiles){
		synchronized (lock) {
			SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
			// Keeps rows whose id is at least max(id) minus the count. For example, with max id
			// 100 and count 20, ids below 80 are deleted, leaving at most 21 rows.
			db.execSQL("delete from map_data where id<((select max(id) from map_data)-"+lenCachedTiles+")");
			db.close();
		}
	}
	
	/**
	 * 获得当前文件总大小
	 * */
	public long[] getCacheSizeAndLen(){
		synchronized (lock) {
			System.currentTimeMillis();
			// Returns the file size in bytes, then the row count.
			long sizeByte=dbFilePath.length();
			int len=0;
			SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
			String sql="select count(1) as ct from map_data";
			Cursor cr = db.rawQuery(sql, null);
			if (cr.moveToNext()) {
				len=cr.getInt(cr.getColumnIndex("ct"));
			}
			cr.close();
			db.close();
			return new long[]{sizeByte,len};
		}
	}
	
	/**
	 * 查找地图是否在缓存中
	 * */
	public boolean isMapInCache(String flag){
		synchronized (lock) {
			System.currentTimeMillis();
			SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
			String sql="select data from map_data where flag=?";
			Cursor cr = db.rawQuery(sql, new String[]{flag});
			boolean isT=false;
			if (cr.moveToNext()) {
				isT=true;
			}
			cr.close();
			db.close();
			return isT;
		}
	}
	
	
	
	/**
	 * 数据写入缓存*/
	public boolean SaveImageDada(String flag,byte[] data,byte[] lables){
		// Serializes the insert with every read and delete through lock; false means the insert
		// threw.
		boolean isT=false;
		synchronized (lock) {
			try{
				isT=add(flag, data, lables);
			}catch(Exception e){}
		}
		return isT;
	}
}
