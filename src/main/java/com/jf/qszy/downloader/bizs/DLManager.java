/*
 * Runs each url's download on a pooled background thread, writing dirPath/<name>.tmp and renaming
 * it to <name> once complete. dlStart registers a per-url stop flag in mTasks, refuses a url
 * already registered, and removes the entry when the task ends; dlStop only flips that flag, which
 * the read loop checks. download() resumes from the .tmp length with an HTTP Range request, and
 * post() hands progress, finish and error back to the listener on the main thread.
 */
package com.jf.qszy.downloader.bizs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jf.qszy.downloader.interfaces.DLTaskListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理：每个网址一个后台下载任务，文件存到给出的目录下（文件名取网址的最后一段）。
 * 未下完的文件带.tmp后缀，重新开始时从已下的长度处续传
 */
public class DLManager {
	/**
	 * Created lazily under the class lock by getInstance; the context argument is not kept.
	 */
	private static DLManager sManager = null;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Cached pool: each concurrent download gets its own thread, and idle threads are reused.
	 */
	private final ExecutorService mPool = Executors.newCachedThreadPool();
	// 正在下载的网址及其停止标志
	private final Map<String, boolean[]> mTasks = new HashMap<String, boolean[]>();

	private DLManager(Context context) {
	}

	public static synchronized DLManager getInstance(Context context) {
		if (sManager == null) {
			sManager = new DLManager(context);
		}
		return sManager;
	}

	/** 开始下载；同一网址正在下载时不重复开始 */
	public void dlStart(final String url, final String dirPath, final DLTaskListener listener) {
		// A one-element array lets the running task and dlStop share a mutable flag through
		// mTasks.
		final boolean[] stop = new boolean[1];
		synchronized (mTasks) {
			// A null url, or one already downloading, is ignored without any callback.
			if (url == null || mTasks.containsKey(url)) {
				return;
			}
			mTasks.put(url, stop);
		}
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					File file = download(url, dirPath, stop, listener);
					if (file != null) {
						post(listener, 100, file, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Falls back to toString when the exception has no message, so onError is not
					// handed a null.
					post(listener, -1, null, e.getMessage() == null ? e.toString() : e.getMessage());
				} finally {
					// Removing in finally lets the same url start again after success, stop or
					// failure.
					synchronized (mTasks) {
						mTasks.remove(url);
					}
				}
			}
		});
	}

	/** 停止下载，已下的部分留待续传 */
	public void dlStop(String url) {
		synchronized (mTasks) {
			boolean[] stop = mTasks.get(url);
			if (stop != null) {
				stop[0] = true;
			}
		}
	}

	/** @return 下完的文件；被停止时为null */
	private File download(String url, String dirPath, boolean[] stop, DLTaskListener listener) throws Exception {
		URL u = new URL(url);
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, new File(u.getFile()).getName());
		File tmp = new File(file.getPath() + ".tmp");
		// Returns 0 when no .tmp exists, so a first attempt sends no Range header.
		long done = tmp.length();
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (done > 0) {
			conn.setRequestProperty("Range", "bytes=" + done + "-");
		}
		try {
			int code = conn.getResponseCode();
			// A 200 means the server sent the whole file despite Range, so counting restarts at 0
			// and the .tmp is overwritten rather than appended; any status other than 200 or 206
			// fails.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("HTTP " + code);
			}
			// e.g. 1000 bytes already on disk and a 206 with Content-Length 4000 give a total of
			// 5000.
			long total = done + conn.getContentLength();
			InputStream in = new BufferedInputStream(conn.getInputStream());
			OutputStream out = new FileOutputStream(tmp, done > 0);
			int lastProgress = -1;
			try {
				byte[] buffer = new byte[8 * 1024];
				int n;
				while ((n = in.read(buffer)) != -1) {
					// A stop leaves the .tmp in place for a later resume and posts nothing to the
					// listener.
					if (stop[0]) {
						return null;
					}
					out.write(buffer, 0, n);
					done += n;
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					// Only values under 100 are posted here; 100 comes from the finish post, just
					// before onFinish.
					if (progress != lastProgress && progress < 100) {
						lastProgress = progress;
						post(listener, progress, null, null);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// Any earlier file of that name is removed so the rename can take its place.
			if (file.exists()) {
				file.delete();
			}
			if (!tmp.renameTo(file)) {
				throw new Exception("无法保存文件" + file.getPath());
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	private void post(final DLTaskListener listener, final int progress, final File file, final String error) {
		if (listener == null) {
			return;
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// An error takes precedence over a file; a finished file reports onProgress(100)
				// before onFinish.
				if (error != null) {
					listener.onError(error);
				} else if (file != null) {
					listener.onProgress(100);
					listener.onFinish(file);
				} else {
					listener.onProgress(progress);
				}
			}
		});
	}
}
