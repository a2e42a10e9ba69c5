/*
 * Reads a whole track file into one string and returns an empty string instead of throwing.
 */
package com.jf.qszy.map;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 游览轨迹缓存文件的读取
 */
public class trackHelper {

	/**
	 * @return 轨迹文件的全部文本（UTF-8），文件不存在或读不了时为""
	 */
	public static String readtrackFile(String fileName) {
		File file = new File(fileName);
		// isFile is false for a missing path and for a directory, so both return "" without
		// opening anything.
		if (!file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Bytes are decoded once at the end, so multi-byte characters split across buffer
			// reads stay intact.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					// A close failure is ignored, because the text has already been read or the
					// error already handled.
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
