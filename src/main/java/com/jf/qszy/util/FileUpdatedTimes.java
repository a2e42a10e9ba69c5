/*
 * Persists a last-updated time per file path in the private "FileUpdatedTimes" SharedPreferences,
 * stored as epoch milliseconds.
 */
package com.jf.qszy.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class FileUpdatedTimes {
	private final String FILE_UPDATED_TIMES = "FileUpdatedTimes";
	
	private SharedPreferences mUpdatedTimesCache = null;
	private SharedPreferences.Editor mUpdatedTimesCacheEditor = null;
		
	public FileUpdatedTimes(Context context) {				
		mUpdatedTimesCache = context.getSharedPreferences(FILE_UPDATED_TIMES, Context.MODE_PRIVATE);	
		mUpdatedTimesCacheEditor = mUpdatedTimesCache.edit();
	}
	
	public Date getUpdatedTime(String fullFilePath) {
		long updatedTimeMills = mUpdatedTimesCache.getLong(fullFilePath, -1);
		// -1 marks an absent path, so any stored negative time also reads back as null.
		return updatedTimeMills < 0 ? null : new Date(updatedTimeMills);
	}
	
	public void setUpdatedTime(String fullFilePath, Date updatedTime) {
		if (updatedTime == null) throw new NullPointerException("updatedTime");
		mUpdatedTimesCacheEditor.putLong(fullFilePath, updatedTime.getTime());
		// commit() writes synchronously, so the time is stored when this returns.
		mUpdatedTimesCacheEditor.commit();		
	}
}
