/*
 * Reads and writes the private preferences file sp_util through the Application held in
 * AppController.instance, so it works only after that instance is set. A missing key reads as an
 * empty string or 0. Every write uses commit, which writes to disk before returning. get,
 * put(String, String) and save are aliases of getString and putString.
 */
package com.jf.qszy.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jf.qszy.AppController;

/**
 * 以键值保存的用户数据（登录令牌、用户号、昵称、支付方式、城市等），存放在SharedPreferences中。
 */
public class SpUtil {

    private static final String PREFS_NAME = "sp_util";

    private static SharedPreferences prefs() {
        return AppController.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 取字符串，不存在时返回空串。
     */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static String get(String key) {
        return getString(key);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void put(String key, String value) {
        putString(key, value);
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void save(String key, String value) {
        putString(key, value);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
