/*
 * Zips files, unzips archives and deletes file trees, using Ant's zip classes with GBK entry
 * names. Zipping and unzipping both stream data through copy with an 8 KB buffer. Directories are
 * walked recursively when zipping and when deleting.
 */
package com.jf.qszy.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * 压缩、解压与删除文件（org.apache.tools.zip：数据包中的中文文件名按GBK编码）
 */
public class ZipUtils {
	private static final String ENCODING = "GBK";
	private static final int BUFF_SIZE = 8 * 1024;

	/**
	 * 删除文件或整个目录
	 *
	 * @return 是否已不存在
	 */
	public static boolean deleteFile(File file) {
		// Null or missing counts as already deleted.
		if (file == null || !file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		// Children are deleted first because File.delete fails on a non-empty directory; one child
		// that cannot be removed makes this return false.
		return file.delete();
	}

	/**
	 * 把zip解压到目录下，保持其中的目录结构；条目不能跳出目标目录
	 *
	 * @return 是否全部解压成功
	 */
	public static boolean unZipFileByApache(String zipFile, String folderPath) {
		ZipFile zip = null;
		try {
			File folder = new File(folderPath);
			// The trailing separator keeps a sibling such as /data/out2 from passing the prefix
			// test for /data/out.
			String root = folder.getCanonicalPath() + File.separator;
			zip = new ZipFile(zipFile, ENCODING);
			Enumeration<?> entries = zip.getEntries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				File target = new File(folder, entry.getName());
				// An entry such as ../x resolves outside root and ends extraction with false;
				// files already written stay on disk.
				if (!target.getCanonicalPath().startsWith(root)) {
					return false;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are made here as well, because an archive may list a file before
				// its directory entry, or have no directory entry at all.
				target.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
				try {
					copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 把文件（或目录及其内容）压进一个zip
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile), BUFF_SIZE));
		out.setEncoding(ENCODING);
		try {
			for (File resFile : resFileList) {
				zipFile(resFile, out, "");
			}
		} finally {
			out.close();
		}
	}

	private static void zipFile(File resFile, ZipOutputStream out, String rootPath) throws IOException {
		// Entry names are relative to the chosen file: a directory res holding a.png gives the
		// entry res/a.png. Empty directories get no entry.
		String name = rootPath + resFile.getName();
		if (resFile.isDirectory()) {
			File[] children = resFile.listFiles();
			if (children != null) {
				for (File child : children) {
					zipFile(child, out, name + "/");
				}
			}
			return;
		}
		InputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);
		try {
			out.putNextEntry(new ZipEntry(name));
			copy(in, out);
			out.closeEntry();
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFF_SIZE];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
