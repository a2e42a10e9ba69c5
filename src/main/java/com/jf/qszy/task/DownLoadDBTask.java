/*
 * Downloads one data-pack file over HttpURLConnection on the worker thread. Then, on the main
 * thread, it records the file as downloaded through Entities and notifies the handler. setmHandler
 * and setDocs belong before execute, because onPostExecute reads both; docs supplies the region id
 * and name for the record.
 */
package com.jf.qszy.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.entity.Entities;
import com.jf.qszy.entity.RegionDocs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载城市（地区）数据包：把zip下载到保存目录（文件名取网址的最后一段，初始化时由Initializer解压），
 * 记下下载记录，然后向Handler发送消息2，obj为该地区，由界面去初始化该地区
 */
public class DownLoadDBTask extends AsyncTask<Void, Integer, Boolean> {
	public static final int MSG_DOWNLOADED = 2;

	private final DownloadFileBean bean;
	private final Context mContext;
	private Handler mHandler;
	private RegionDocs docs;
	private int contentLength = 0;

	public DownLoadDBTask(DownloadFileBean bean, Context context) {
		this.bean = bean;
		this.mContext = context;
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	public void setDocs(RegionDocs docs) {
		this.docs = docs;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File file = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(bean.getDownloadUrl());
			File dir = new File(bean.getFileSaveDir());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The saved name is the last segment of url.getFile(), so a URL ending in
			// /pack/city.zip is saved as city.zip in the save directory.
			file = new File(dir, new File(url.getFile()).getName());
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-200 reply returns before any output stream is opened on the target file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// This is -1 when the server sends no length, and the completeness check below is then
			// skipped.
			contentLength = conn.getContentLength();
			InputStream in = new BufferedInputStream(conn.getInputStream());
			OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			long copied = 0;
			try {
				byte[] buffer = new byte[8 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (isCancelled()) {
						break;
					}
					out.write(buffer, 0, n);
					copied += n;
				}
			} finally {
				out.close();
				in.close();
			}
			// A cancel or a short body deletes the partial file. For example, 1,000,000 bytes
			// announced but 800,000 copied returns false.
			if (isCancelled() || (contentLength > 0 && copied != contentLength)) {
				file.delete();
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
			}
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// After cancel, AsyncTask calls onCancelled instead of this method, so false here means an
		// HTTP or I/O failure or a short body.
		if (!result) {
			Toast.makeText(mContext, "数据包下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// An exception while saving the record is only printed; the handler is still told the pack
		// arrived.
		try {
			bean.setDownloadStatus(1);
			bean.setDownloadLength(contentLength);
			if (docs != null) {
				bean.setRgId(docs.getRegionId());
				bean.setName(docs.getName());
			}
			Entities.getInstance(mContext).insertScenicFile(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mHandler != null) {
			Message message = mHandler.obtainMessage(MSG_DOWNLOADED, docs);
			mHandler.sendMessage(message);
		}
	}
}
