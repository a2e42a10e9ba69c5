/*
 * Checks a file against an expected MD5 hex string by hashing the file contents.
 */
package com.jf.qszy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件MD5校验
 */
public class MD5Util {

	/**
	 * @return 文件的MD5是否与给出的十六进制MD5一致（不分大小写）；md5为空或文件读不了时为false
	 */
	public static boolean isMD5Same(String md5, File file) {
		// Blank md5, a null file or a path that is not a regular file returns false without
		// reading anything.
		if (md5 == null || md5.trim().length() == 0 || file == null || !file.isFile()) {
			return false;
		}
		String fileMd5 = getFileMD5(file);
		return fileMd5 != null && fileMd5.equalsIgnoreCase(md5.trim());
	}

	private static String getFileMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8 * 1024];
			int n;
			// The file is read in 8 KB chunks, so memory use does not depend on the file size.
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// b & 0xFF removes the sign, so each byte gives two lowercase hex digits and the
				// result is 32 characters.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
