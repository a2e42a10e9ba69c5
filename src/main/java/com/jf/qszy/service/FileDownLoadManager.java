/*
 * Downloads a zip package over Wi-Fi, records its progress in the local database keyed by URL, and
 * extracts it into the package data directory. startDownload starts the inner DLthread only when a
 * connection exists and it is Wi-Fi. The thread sends one GET and checks the status, free space
 * and length. It then looks up or inserts the file record and writes the whole body from offset 0,
 * unless the stored length already equals the file size. When the byte count matches the size,
 * unZipFileByApache extracts into "qszy3", and each entry must resolve inside that folder. The
 * stopdown flag, set from outside, ends the copy between chunks.
 */
package com.jf.qszy.service;

import android.content.Context;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.util.NetUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.Enumeration;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class FileDownLoadManager
{
	private Context context = null;

	// 需要下载的文件
	private DownloadFileBean filebean = null;
	private int fileSize = 0;
	private String downloadUrl;
	private String spid = "";
	private File saveFile;		// 文件保存的路径
	private Entities dbhelp;

	/**
	 * Bytes written by the download thread; set to -1 when the thread hits any exception.
	 */
	int downloadedLength = 0;
	/**
	 * Set through setStopdown from another thread; the copy loop reads it before each read.
	 */
	boolean stopdown = false;
	public FileDownLoadManager(Context context, File fileSaveDir, String downloadUrl,String spid)
	{
		this.context = context;
		this.saveFile = fileSaveDir;
		this.downloadUrl = downloadUrl;
		this.spid = spid;
		try
		{
			// If the lookup throws, dbhelp stays null and the exception is only printed.
			dbhelp = Entities.getInstance(context);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	// 启动下载线程
	public void startDownload()
	{
		// Both checks must pass; otherwise nothing starts and nothing is reported.
		if (NetUtil.isConnnected(context) && NetUtil.isWifiConected(context))
		{
			DLthread lthread = new DLthread();
			lthread.start();
		}
	}
	
	
	
	/**
	 * Free space must be strictly more than twice the size: a 50 MB package needs over 100 MB
	 * free. An unknown length of -1 makes the limit -2, so any amount of free space passes.
	 */
	private boolean checkStorageSpace(long size)
	{
		boolean is_avaliable = false;
		File f = new File(GlobalVar.basePackageDataPath);
		long space = f.getFreeSpace();
		if (space > 2 * size)
		{
			is_avaliable = true;
		}
		return is_avaliable;
	}

	/**
	 * Returns the text after the last '/', the whole string when there is none, and "" for null or
	 * blank input. For example ".../a/pkg.zip?v=1" gives "pkg.zip?v=1".
	 */
	public static String getFileName(String path)
	{
		String filename = "";
		if (path != null && !"".equals(path.trim()))
		{

			filename = path.substring(path.lastIndexOf('/') + 1);
		}
		return filename;
	}

	public boolean isStopdown() 
	{
		return stopdown;
	}
	public void setStopdown(boolean stopdown)
	{
		this.stopdown = stopdown;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison.
	 */
	private static boolean isInsideDirectory(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath))
		{
			return true;
		}
		// The separator is appended so that "/data/app2" is not taken as inside "/data/app".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.startsWith(prefix);
	}
	// 解压缩
	public boolean unZipFileByApache(String zipFilePath, String destDirectory)
	{
		// Stays true unless an exception is thrown, including the one raised for an entry outside
		// the destination.
		boolean bIsUnzipFinsh = true;

		int count = 0;
		int curCount = 0;
		int percent = 0;

		try
		{
			// Entry names are decoded as GBK.
			ZipFile zf = new ZipFile(zipFilePath, "GBK");
			String entryName = null;
			String temp = null;
			File file = null;

			BufferedInputStream bi = null;
			BufferedOutputStream bos = null;

			byte readContent[] = new byte[1024];

			ZipEntry entry = null;
			Enumeration<?> e = zf.getEntries();
			// A second enumeration is used only to count the entries for the percentage.
			Enumeration<?> e2 = zf.getEntries();
			File baseDir = new File(destDirectory + "/");

			while (e2.hasMoreElements())
			{
				count++;
				e2.nextElement();
			}

			while (e.hasMoreElements())
			{
				entry = (ZipEntry) e.nextElement();
				entryName = entry.getName();
				temp = destDirectory + "/" + entryName;
				// An entry such as "../x" resolves outside destDirectory, and the throw makes the
				// whole call return false. Entries already written before it stay on disk.
				if (!isInsideDirectory(baseDir, new File(temp)))
				{
					throw new IOException("Invalid zip entry: " + entryName);
				}

				if (entry.isDirectory())
				{
					file = new File(temp);
					if (!file.exists())
						file.mkdirs();
				}
				else
				{
					// The parent folder is taken from the last '/', so entry names must use '/' as
					// separator.
					String fileDir = temp.substring(0, temp.lastIndexOf("/"));
					File fileDirFile = new File(fileDir);
					if (!fileDirFile.exists())
					{
						fileDirFile.mkdirs();
					}

					// FileOutputStream truncates any existing file of the same name.
					bos = new BufferedOutputStream(new FileOutputStream(destDirectory + "/" + entryName));
					bi = new BufferedInputStream(zf.getInputStream(entry));
					int readCount = bi.read(readContent);
					while (readCount != -1)
					{
						bos.write(readContent, 0, readCount);
						readCount = bi.read(readContent);
					}
					bos.close();
				}
				curCount++;
				// Integer division: 3 of 8 entries gives 300 / 8 = 37.
				percent = (curCount * 100) / count;
			}
			zf.close();
		}
		catch (Exception e)
		{
			bIsUnzipFinsh = false;
			e.printStackTrace();
		}
		return bIsUnzipFinsh;
	}
	class DLthread extends Thread
	{
		/**
		 * Becomes true only when extraction succeeds.
		 */
		boolean isfinish = false;
		@Override
		public void run()
		{
			try
			{
				URI uri = new URI(downloadUrl);

				if (!saveFile.exists())
				{
					saveFile.mkdirs();
				}

				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(uri);

				HttpResponse response = httpClient.execute(httpget);
				StatusLine status = response.getStatusLine();
				int statusCode = status.getStatusCode();
				if (statusCode != 200)
				{
					throw new RuntimeException("server response error ");
				}
				// Returns without any error or status when space is short.
				if (!checkStorageSpace(response.getEntity().getContentLength()))
				{
					return;
				}
				// An unknown length (-1) or 0 fails the check below.
				fileSize = (int) response.getEntity().getContentLength();
				if (fileSize <= 0)
				{
					throw new RuntimeException("Unkown file size ");
				}
				String filename = getFileName(downloadUrl);
				// 生成本地文件
				File saveFile2 = new File(saveFile, filename);
				// The record is looked up by the full download URL.
				filebean = dbhelp.queryScenicFile(downloadUrl);
				// 设置断点
				if (filebean != null)
				{
					// The stored length tells whether the file is already complete. Without a
					// record, downloadedLength keeps its current field value.
					downloadedLength = filebean.getDownloadLength();
				}
				else
				{
					// 本地数据库不存在，则新建
					DownloadFileBean bean = new DownloadFileBean();
					bean.setSpotId(spid);
					bean.setDownloadStatus(0);
					bean.setDownloadUrl(downloadUrl);
					bean.setDownloadLength(0);
					bean.setFileType(1);
					// A new record starts at length 0, so the copy below runs.
					dbhelp.insertScenicFile(bean);
				}
				// Bytes are written from the start of the file because the response body starts
				// from the beginning of the file; no range is requested.
				if (downloadedLength != fileSize)
				{
					// The stored length is discarded here, and writing restarts from byte 0.
					downloadedLength = 0;
					int startPos = downloadedLength;

					InputStream inStream = response.getEntity().getContent();
					byte[] buffer = new byte[1024 * 10];
					int offset = 0;
					RandomAccessFile threadFile = new RandomAccessFile(saveFile2, "rwd");
					// Truncating removes a longer partial file left by an earlier attempt.
					threadFile.setLength(0);
					threadFile.seek(startPos);
					while (!isStopdown() && (offset = inStream.read(buffer)) != -1)
					{
						threadFile.write(buffer, 0, offset);
						downloadedLength += offset;
						// The database row is updated after every chunk with the running total.
						dbhelp.upDataScenicFile(downloadUrl, downloadedLength);
					}
					threadFile.close();
					inStream.close();
				}
				// A stop before the end leaves the count below fileSize, so nothing is extracted.
				// A record whose stored length already equals fileSize skips the copy and extracts
				// the existing file.
				if (downloadedLength == fileSize)
				{
					isfinish = unZipFileByApache(saveFile2.toString(), GlobalVar.basePackageDataPath + File.separator + "qszy3");
					// On success the record is set to the full size, which makes the next run skip
					// the copy.
					if (isfinish)
						dbhelp.upDataScenicFile(downloadUrl, fileSize);
				}
			}
			catch (Exception e)
			{
				// Also reached for a non-200 status and an unknown size, which are thrown above.
				downloadedLength = -1;
				e.printStackTrace();
			}
			// With no Runnable supplied, Thread.run does nothing here.
			super.run();
		}
	}

}
