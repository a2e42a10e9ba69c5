/*
 * File-backed string and bitmap cache, with one shared instance for each directory. Each key maps
 * to one file whose first line is the expiry time in milliseconds, followed by the content.
 * getAsString checks that line and deletes the file when it is past, unreadable or malformed.
 */
package com.jf.qszy.util;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：每个键一个文件，文件首行是过期时刻（毫秒），其后是内容。过期的内容读时删除。
 */
public class AdtCache {
	private static final String CHARSET = "UTF-8";
	/**
	 * Keyed by absolute directory path, so two get calls for the same dir and name return the same
	 * instance. Guarded by the synchronized get.
	 */
	private static final Map<String, AdtCache> mInstances = new HashMap<String, AdtCache>();

	private final File mCacheDir;

	private AdtCache(File cacheDir) {
		mCacheDir = cacheDir;
		mCacheDir.mkdirs();
	}

	/**
	 * dir下名为name的缓存目录。
	 */
	public static synchronized AdtCache get(String dir, String name) {
		File cacheDir = new File(dir, name);
		String key = cacheDir.getAbsolutePath();
		AdtCache cache = mInstances.get(key);
		if (cache == null) {
			cache = new AdtCache(cacheDir);
			mInstances.put(key, cache);
		}
		return cache;
	}

	/**
	 * 保存value，saveTime秒后过期。
	 */
	public void put(String key, String value, int saveTime) {
		try {
			// An IOException is printed and swallowed, so the caller cannot tell that the put
			// failed.
			write(key, saveTime, value.getBytes(CHARSET));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void put(String key, Bitmap value, int saveTime) {
		OutputStream out = null;
		try {
			out = open(key, saveTime);
			// The PNG bytes follow the expiry line that open has already written.
			value.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 未过期的内容；没有或已过期时为null。
	 */
	public String getAsString(String key) {
		File file = fileOf(key);
		if (!file.exists())
			return null;
		BufferedReader reader = null;
		boolean expired = false;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), CHARSET));
			String deadline = reader.readLine();
			// A missing first line counts as expired. A line that is not a number throws, and the
			// catch then marks the file for deletion too.
			expired = deadline == null || System.currentTimeMillis() > Long.parseLong(deadline);
			if (expired)
				return null;
			StringBuilder value = new StringBuilder();
			char[] buffer = new char[4096];
			int read;
			while ((read = reader.read(buffer)) > 0) {
				value.append(buffer, 0, read);
			}
			return value.toString();
		} catch (Exception e) {
			expired = true;
			return null;
		} finally {
			close(reader);
			if (expired) {
				// Deleted only after close, so the file is not removed while still open.
				file.delete();
			}
		}
	}

	private File fileOf(String key) {
		// The file name is the decimal hashCode of the key; for example, key "a" is stored in a
		// file named "97".
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	private OutputStream open(String key, int saveTime) throws IOException {
		mCacheDir.mkdirs();
		OutputStream out = new FileOutputStream(fileOf(key));
		// 1000L keeps the product in long, so large saveTime values do not overflow int. For
		// example, 3600 s adds 3,600,000 ms.
		long deadline = System.currentTimeMillis() + saveTime * 1000L;
		out.write((deadline + "\n").getBytes(CHARSET));
		return out;
	}

	private void write(String key, int saveTime, byte[] value) throws IOException {
		OutputStream out = open(key, saveTime);
		try {
			out.write(value);
		} finally {
			close(out);
		}
	}

	/**
	 * Accepts null, so callers can close in finally even when opening failed. Close errors are
	 * ignored.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
