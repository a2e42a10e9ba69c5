/*
 * Downloads one thread's share of a URL into a shared file, resuming from a saved offset, and
 * reports each chunk back to its FileDownloader. The start offset is computed from the share size,
 * the thread id and the bytes already done. The server is asked for the body from that offset with
 * a Range header, and bytes are written at the same position. Progress goes to the downloader
 * through update and then append. A failure leaves -1 as the downloaded length, which the
 * downloader polls for.
 */
package com.jf.qszy.service;

import android.util.Log;

import com.jf.qszy.entity.DownloadFileBean;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThread extends Thread {

	private static final String TAG = "ThreadDownloader......";

	private File saveFile;
	private URL downUrl;
	/**
	 * Size in bytes of each thread's share; thread n's share begins at block * (n - 1).
	 */
	private int block;
	private int threadId = -1;
	/**
	 * Bytes of this share written so far, starting from the saved value passed in; set to -1 when
	 * run fails.
	 */
	private int downloadedLength;
	private boolean finished = false;
	private FileDownloader downloader;
	private DownloadFileBean scenicFile;

	public DownloadThread(FileDownloader downloader, URL downUrl, DownloadFileBean scenicFile, File saveFile, int block, int downloadedLength, int threadId) {
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.block = block;
		this.downloader = downloader;
		this.scenicFile = scenicFile;
		this.threadId = threadId;
		this.downloadedLength = downloadedLength;
	}
	@Override
	public void run() {
		// Nothing is fetched when the saved length already covers the whole share.
		if (downloadedLength < block) {
			try {
				HttpClient _HttpClient = new DefaultHttpClient();
				HttpGet _HttpGet = new HttpGet(downUrl.toURI());
				// Byte offset of this thread's resume point: with block 1000, threadId 1 and 300
				// bytes done, writing starts at 0*1000+300 = 300. The Range header asks the server
				// for the body from that byte on.
				int startPos = block * (threadId - 1) + downloadedLength;
				// At offset 0 no header is sent, so the full body is requested.
				if (startPos > 0) _HttpGet.addHeader("Range", "bytes=" + startPos + "-");
				HttpResponse _HttpResponse = _HttpClient.execute(_HttpGet);

				InputStream inStream = _HttpResponse.getEntity().getContent();
				byte[] buffer = new byte[1024 * 8];
				int offset = 0;

				// "rwd" mode writes file content through to storage on every write.
				RandomAccessFile threadFile = new RandomAccessFile(saveFile, "rwd");
				threadFile.seek(startPos);
				// The stop flag is checked before each read, so stopping takes effect between 8 KB
				// chunks, not in the middle of one.
				while ((!scenicFile.isStopDownload()) && (offset = inStream.read(buffer, 0, 1024 * 8)) != -1) {
					threadFile.write(buffer, 0, offset);
					downloadedLength += offset;
					// update receives this thread's running total, which is persisted; append
					// receives only the new chunk size, which is added to the overall total.
					downloader.update(threadId, downloadedLength);
					downloader.append(offset);
				}
				threadFile.close();
				inStream.close();
				// Also reached when the stop flag ended the loop early.
				finished = true;
			} catch (Exception e) {
				// The -1 marks the failure for FileDownloader.download, which then starts a new
				// thread from the last saved position.
				this.downloadedLength = -1;
				print("Thread " + this.threadId + ":" + e);
			}
		}
	}

	private static void print(String msg) {
		Log.i(TAG, msg);
	}

	public boolean isFinished() {
		return finished;
	}

	public long getDownloadedLength() {
		return downloadedLength;
	}

}
