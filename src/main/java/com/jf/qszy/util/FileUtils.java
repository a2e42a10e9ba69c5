/*
 * Deletes each given path that is a regular file, skipping nulls, directories and missing paths; a
 * failed delete is ignored.
 */
package com.jf.qszy.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/** 删除给出路径的各个文件，不存在的略过 */
	public static void deleteFiles(String... paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			if (path != null) {
				File file = new File(path);
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}
}
