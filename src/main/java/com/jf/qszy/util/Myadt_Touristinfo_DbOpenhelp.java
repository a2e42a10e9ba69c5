/*
 * Keeps one signed-in user's profile in the touristInfo table of the app database reached through
 * DBOpenHelper. Every method first calls openTable, which creates the table when it is absent. All
 * database work runs under the DBOpenHelper.dbFlag lock, so it does not interleave with other code
 * using that lock. updatehandevice replaces the table content with one row, gethandevice reads the
 * first row back into a HandDevice, and deletehandevice empties the table.
 */
package com.jf.qszy.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jf.qszy.communal.HandDevice;
import com.jf.qszy.database.DBOpenHelper;

/**
 * 登录用户资料的本地保存：touristInfo表（在本应用数据库中）最多一行，登录时写入，注销时删除，
 * 启动时读回，使用户保持登录。
 */
public class Myadt_Touristinfo_DbOpenhelp {
	private static final String TABLE = "touristInfo";
	/**
	 * Query order of the columns: gethandevice reads the cursor by position, so index 14 is
	 * longitude and 15 latitude. A new column must be added here, in the CREATE statement and in
	 * both copy methods.
	 */
	private static final String[] COLUMNS = { "userId", "userName", "nickName", "phoneNo", "IDCode", "IDType",
			"gender", "birthDate", "residence", "photo", "access_Token", "updatetime", "userType", "accountType",
			"longitude", "latitude" };

	/**
	 * Runs CREATE TABLE IF NOT EXISTS on every call, so no caller depends on the table having been
	 * made elsewhere; once the table exists the statement changes nothing.
	 */
	private static SQLiteDatabase openTable() {
		SQLiteDatabase db = DBOpenHelper.getWriteDatabase();
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (userId TEXT, userName TEXT, nickName TEXT,"
				+ " phoneNo TEXT, IDCode TEXT, IDType TEXT, gender TEXT, birthDate TEXT, residence TEXT,"
				+ " photo TEXT, access_Token TEXT, updatetime TEXT, userType TEXT, accountType TEXT,"
				+ " longitude REAL, latitude REAL)");
		return db;
	}

	/**
	 * 保存的用户资料；没有保存时是一个空的HandDevice。
	 */
	public static HandDevice gethandevice() {
		HandDevice device = new HandDevice();
		synchronized (DBOpenHelper.dbFlag) {
			// No ordering is given; updatehandevice leaves a single row, so moveToFirst lands on
			// it.
			Cursor c = openTable().query(TABLE, COLUMNS, null, null, null, null, null);
			try {
				// With an empty table, the new HandDevice is returned with none of its setters
				// called.
				if (c.moveToFirst()) {
					device.setUserId(c.getString(0));
					device.setUserName(c.getString(1));
					device.setNickName(c.getString(2));
					device.setPhoneNo(c.getString(3));
					device.setIDCode(c.getString(4));
					device.setIDType(c.getString(5));
					device.setGender(c.getString(6));
					device.setBirthDate(c.getString(7));
					device.setResidence(c.getString(8));
					device.setPhoto(c.getString(9));
					device.setAccess_Token(c.getString(10));
					device.setUpdatetime(c.getString(11));
					device.setUserType(c.getString(12));
					device.setAccountType(c.getString(13));
					device.setLongitude(c.getDouble(14));
					device.setLatitude(c.getDouble(15));
				}
			} finally {
				c.close();
			}
		}
		return device;
	}

	/**
	 * 以device替换保存的用户资料。
	 */
	public static void updatehandevice(HandDevice device) {
		// The values are gathered before the lock is taken, so the lock covers only the delete and
		// the insert.
		ContentValues cv = new ContentValues();
		cv.put("userId", device.getUserId());
		cv.put("userName", device.getUserName());
		cv.put("nickName", device.getNickName());
		cv.put("phoneNo", device.getPhoneNo());
		cv.put("IDCode", device.getIDCode());
		cv.put("IDType", device.getIDType());
		cv.put("gender", device.getGender());
		cv.put("birthDate", device.getBirthDate());
		cv.put("residence", device.getResidence());
		cv.put("photo", device.getPhoto());
		cv.put("access_Token", device.getAccess_Token());
		cv.put("updatetime", device.getUpdatetime());
		cv.put("userType", device.getUserType());
		cv.put("accountType", device.getAccountType());
		cv.put("longitude", device.getLongitude());
		cv.put("latitude", device.getLatitude());
		try {
			synchronized (DBOpenHelper.dbFlag) {
				SQLiteDatabase db = openTable();
				// The delete and the insert share one transaction: if either call throws,
				// endTransaction runs without setTransactionSuccessful and rolls back the delete,
				// so the old profile stays.
				db.beginTransaction();
				try {
					db.delete(TABLE, null, null);
					db.insert(TABLE, null, cv);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} catch (Exception e) {
			// Failures are only logged; the caller gets no sign that the profile was not saved.
			e.printStackTrace();
		}
	}

	/**
	 * 删除保存的用户资料（注销）。
	 */
	public static void deletehandevice() {
		try {
			synchronized (DBOpenHelper.dbFlag) {
				// Deletes every row, which clears the saved profile; errors are logged and
				// swallowed.
				openTable().delete(TABLE, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
