/*
 * Downloads a URL into a local file with one DownloadThread, resuming from a per-thread offset
 * kept through DBOperation. The constructor sends a GET to check the status and read the content
 * length, then loads any saved offsets for the URL. download sizes the file, starts thread 1 at
 * its saved offset and rewrites the saved record. It then polls every 900 ms, reporting progress
 * and restarting the thread when it reports -1. The worker calls update and append from its own
 * thread, so data and downloadedSize are shared between it and the blocked caller.
 */
package com.jf.qszy.service;

import android.content.Context;
import android.util.Log;

import com.jf.qszy.entity.DownloadFileBean;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader {
	private static final String TAG = "FileDownloader......";

	private static final int RESPONSE_OK = 200;// 服务器响应码

	private Context context;
	private DBOperation fileService;
	private boolean isFinish = false;
	/**
	 * Total bytes: seeded from thread 1's saved offset and grown by append.
	 */
	private int downloadedSize = 0;
	private int fileSize = 0;
	private DownloadFileBean scenicFile;
	private DownloadThread thread;
	private File saveFile;
	/**
	 * Thread id to bytes done; the worker writes it through update while download reads it.
	 */
	private Map<Integer, Integer> data = new ConcurrentHashMap<Integer, Integer>();

	// fileSaveDir是下载文件所在的目录路径
	public FileDownloader(Context context, DownloadFileBean scenicFile, File fileSaveDir) {
		try {
			this.context = context;
			this.scenicFile = scenicFile;
			fileService = new DBOperation(this.context);
			// 调用方法获取连接服务器资源
			URI uri = new URI(this.scenicFile.getDownloadUrl());

			if (!fileSaveDir.exists()) {// 判断保存目录是否存在
				fileSaveDir.mkdirs();
			}
			HttpClient httpClient = new DefaultHttpClient();// 连接服务器看能否连接此资源
			HttpGet httpget = new HttpGet(uri);// 获取请求
			// The response is used only for its status and length; its body is not read here.
			HttpResponse response = httpClient.execute(httpget);// 执行，获取响应
			StatusLine status = response.getStatusLine();// 响应状态行

			int statusCode = status.getStatusCode();// 拿到响应码
			if (statusCode != RESPONSE_OK) {// 响应失败
				throw new RuntimeException("server response error ");
			}

			// The cast to int limits sizes to about 2 GB; an unknown length of -1 fails the check
			// below.
			fileSize = (int) response.getEntity().getContentLength();// 获取下载文件的大小
			if (fileSize <= 0) {
				throw new RuntimeException("Unkown file size ");
			}

			// 生成本地文件
			String filename = getFileName(this.scenicFile.getDownloadUrl());
			saveFile = new File(fileSaveDir, filename);

			Map<Integer, Integer> logdata = fileService.getData(this.scenicFile.getDownloadUrl());

			// 获取已经存在日志里的数据
			if (logdata.size() > 0) {
				// Saved offsets replace the empty map only when the log has entries for this URL.
				this.data = logdata;
			}
			if (this.data.size() > 0) {
				this.downloadedSize += this.data.get(1);// 每次获取日志中的下载进度信息
			}

		} catch (Exception e) {
			print(e.toString());
			// Every failure above, including the two explicit checks, reaches the caller as this
			// one exception; the cause is only logged.
			throw new RuntimeException("Can't connection this url");
		}

	}


	// 判断是否下载完成
	public boolean isFinished() {
		return isFinish;
	}


	// 获取文件大小
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Called with each chunk size, so the total grows by increments.
	 */
	protected synchronized void append(int size) {
		downloadedSize += size;
	}

	// 更新线程已下载的长度
	protected synchronized void update(int threadId, int pos) {
		// Stores the thread's cumulative position both in memory and in the database after each
		// chunk.
		this.data.put(threadId, pos);
		this.fileService.update(this.scenicFile.getDownloadUrl(), threadId, pos);// 更新线程下载信息
	}
	
	
	
	public static String getFileName(String path) {
		String filename = "";
		if (path != null && !"".equals(path.trim())) {

			filename = path.substring(path.lastIndexOf('/') + 1);

		}
		return filename;
	}

	public int download(DownloadProgressListener listener) throws Exception {
		try {

			RandomAccessFile randOut = new RandomAccessFile(saveFile, "rwd");
			if (fileSize > 0) {
				// Pre-sizing the file lets the thread seek to its resume offset even if earlier
				// bytes were never written.
				randOut.setLength(fileSize);
			}
			randOut.close();

			URL url = new URL(this.scenicFile.getDownloadUrl());

			// With no saved offsets, thread 1 starts at 0.
			if (this.data.size() <= 0) {
				this.data.clear();
				this.data.put(1, 0);
				this.downloadedSize = 0;
			}
			// 判断下载是否完成
			if (this.downloadedSize < this.fileSize) {
				// With block = fileSize and id 1, the thread covers the whole file from its saved
				// offset. For example, with fileSize 5000 and 2000 saved, it requests
				// "bytes=2000-" and writes from byte 2000.
				this.thread = new DownloadThread(this, url, scenicFile, saveFile, fileSize, this.data.get(1), 1);
				this.thread.setPriority(Thread.MAX_PRIORITY);
				this.thread.start();
				isFinish = false;
			} else {
				this.thread = null;
				isFinish = true;
			}

			// 容错处理，在完成进度回调之前删除数据库中线程信息
			this.fileService.delete(this.scenicFile.getDownloadUrl());// 删除该url
			// The saved record is replaced with the current in-memory offsets.
			this.fileService.save(this.scenicFile.getDownloadUrl(), this.data);// 重新插入一个新数据

			boolean notFinished = true;
			while (notFinished) {// 循环判断完成情况
				// Blocks the caller; progress is reported at most once per 900 ms.
				Thread.sleep(900);
				notFinished = false;
				if (this.thread != null) {
					if (!this.thread.isFinished()) {
						// 线程未完成，继续等待
						notFinished = true;
						// 如果下载失败,再重新下载
						if (this.thread.getDownloadedLength() == -1) {
							// The new thread resumes from the last position stored by update, not
							// from the failed thread's -1.
							this.thread = new DownloadThread(this, url, scenicFile, saveFile, fileSize, this.data.get(1), 1);
							this.thread.start();
						}

					}
				}
				isFinish = true;

				// The listener is called on every pass, including the last one after the thread
				// finishes.
				if (listener != null)
					listener.onDownloadSize(this.downloadedSize, this.fileSize);// 刷新界面UI
				// 通知目前已经下载完成的数据长度
			}
			// Saved offsets are deleted only when the total reached the full size, so a stopped
			// download keeps them for the next resume.
			if (this.downloadedSize == fileSize)
				this.fileService.delete(this.scenicFile.getDownloadUrl());
		} catch (Exception e) {
			print(e.toString());
			// The original exception is only logged.
			throw new Exception("File downloads error");
		}
		// Returns the total bytes, which equals fileSize only after a complete download.
		return this.downloadedSize;
	}

	private static void print(String msg) {
		Log.i(TAG, msg);
	}

}
