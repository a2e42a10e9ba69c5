/*
 * Empties the app's internal and external cache directories and any extra directories passed in,
 * leaving the directories themselves in place.
 */
package com.jf.qszy.util;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存：内部缓存目录、外部缓存目录以及给出的缓存目录中的全部内容（目录本身保留）
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context, String... filepaths) {
		deleteContents(context.getCacheDir());
		// getExternalCacheDir can return null when external storage is unavailable; deleteContents
		// skips it in that case.
		deleteContents(context.getExternalCacheDir());
		if (filepaths != null) {
			for (String filepath : filepaths) {
				if (filepath != null && filepath.length() > 0) {
					deleteContents(new File(filepath));
				}
			}
		}
	}

	private static void deleteContents(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] items = directory.listFiles();
		// listFiles returns null when the directory cannot be read.
		if (items == null) {
			return;
		}
		for (File item : items) {
			ZipUtils.deleteFile(item);
		}
	}
}
