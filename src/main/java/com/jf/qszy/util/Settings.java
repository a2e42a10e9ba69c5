/*
 * Wraps the private preferences file named after the package. setCurCity stores the name under
 * curCity with commit, which finishes the write before returning.
 */
package com.jf.qszy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，保存在以包名命名的SharedPreferences中。
 */
public class Settings {
	private static final String CUR_CITY_KEY = "curCity";

	private SharedPreferences mPreferences = null;

	public Settings(Context context) {
		mPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	/**
	 * 记录定位得到的当前城市名。
	 */
	public void setCurCity(String cityName) {
		mPreferences.edit().putString(CUR_CITY_KEY, cityName).commit();
	}
}
