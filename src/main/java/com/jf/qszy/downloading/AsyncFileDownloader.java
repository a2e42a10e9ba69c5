/*
 * Runs each download on a new background thread and moves every progress, finish and decompression
 * callback onto the main thread through one Handler. A static map from URL to task tag, guarded by
 * its own lock, stops a URL from being started twice at once: a second start gets back the tag
 * that is already running. The same tag keys the shared cancel flag that cancelDownloadTask sets
 * to true. A URL's map entry is dropped when its thread ends or when the task is cancelled,
 * whichever happens first.
 */
package com.jf.qszy.downloading;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 在后台线程上用FileDownloader多线程断点下载一个网址，回调在主线程上调用。
 * 每次下载有一个任务tag，cancelDownloadTask(tag, url)取消它
 */
public class AsyncFileDownloader {
  // 正在下载的网址及其任务tag：同一网址不同时下载两次
  private static final Map<String, String> sRunning = new HashMap<String, String>();

  private final Context mContext;
  private final String mUrl;
  private final File mSaveDir;
  private final int mThreadNum;
  private final boolean mUnZip;
  private final String mMD5;
  private final Handler mMainHandler = new Handler(Looper.getMainLooper());

  /**
   * Only the URL is checked. A threadNum below 1, such as 0 or -3, becomes 1, and the other
   * arguments are kept as given, null included.
   */
  public AsyncFileDownloader(Context context, String url, File saveDir, int threadNum, boolean unZip, String md5) {
    if (url == null || url.length() <= 0) {
      throw new IllegalArgumentException("url无效");
    }
    mContext = context;
    mUrl = url;
    mSaveDir = saveDir;
    mThreadNum = threadNum < 1 ? 1 : threadNum;
    mUnZip = unZip;
    mMD5 = md5;
  }

  /**
   * 开始下载
   *
   * @return 任务tag；该网址已在下载时为那次下载的tag
   */
  public String startDownload(final DownloadProgressListener progressListener,
      final DownloadFinishListener finishListener, final DecompressionListener decompressionListener) {
    final String tag;
    synchronized (sRunning) {
      String running = sRunning.get(mUrl);
      if (running != null) {
        // The listeners passed to this call are not attached to the running download. Only the
        // first caller's listeners receive callbacks.
        return running;
      }
      // A fresh random tag is registered and its cancel flag set to false inside the lock, before
      // the thread starts, so the returned tag can be cancelled right away.
      tag = UUID.randomUUID().toString();
      sRunning.put(mUrl, tag);
      DownloadCancelFlags.getInstance().getIsCancelThread().put(tag, false);
    }
    new Thread() {
      @Override
      public void run() {
        try {
          FileDownloader downloader = new FileDownloader(mContext,
              new HttpPartableDownloadingFile(mContext, mUrl), mSaveDir, mThreadNum, tag, mUnZip, mMD5);
          // All three listeners are wrapped, so the downloader never calls them off the main
          // thread. Null listeners stay null.
          downloader.download(onMain(progressListener), onMain(finishListener), onMain(decompressionListener));
        } catch (Exception e) {
          // Any exception from building or running the downloader is reported on the main thread
          // as a failed finish with no file. Without a finish listener it is dropped.
          if (finishListener != null) {
            onMain(finishListener).onDownloadFinish(false, null, e);
          }
        } finally {
          synchronized (sRunning) {
            // The entry is removed only if it still holds this task's tag. After a cancel followed
            // by a new start for the same URL, the newer task's entry must outlive this thread.
            if (tag.equals(sRunning.get(mUrl))) {
              sRunning.remove(mUrl);
            }
          }
        }
      }
    }.start();
    return tag;
  }

  /** 取消下载任务：已下载的部分和进度记录保留，下次从那里续传 */
  public static void cancelDownloadTask(String tag, String url) {
    // A null tag does nothing. A null or unknown URL still sets the flag but leaves the running
    // map alone.
    if (tag == null) {
      return;
    }
    DownloadCancelFlags.getInstance().getIsCancelThread().put(tag, true);
    synchronized (sRunning) {
      // Removing the entry at once lets startDownload begin a new task for this URL while the
      // cancelled threads are still winding down.
      if (url != null && tag.equals(sRunning.get(url))) {
        sRunning.remove(url);
      }
    }
  }

  /**
   * Returns null for a null listener so the downloader sees none. Otherwise each call is posted to
   * the main thread in the order it was made, with its arguments captured as finals.
   */
  private DownloadProgressListener onMain(final DownloadProgressListener listener) {
    if (listener == null) {
      return null;
    }
    return new DownloadProgressListener() {
      @Override
      public void onDownloadSize(final int total, final int size, final float progress) {
        mMainHandler.post(new Runnable() {
          @Override
          public void run() {
            listener.onDownloadSize(total, size, progress);
          }
        });
      }
    };
  }

  /**
   * The same wrapping for the finish callback. File and exception pass through unchanged, and
   * either may be null.
   */
  private DownloadFinishListener onMain(final DownloadFinishListener listener) {
    if (listener == null) {
      return null;
    }
    return new DownloadFinishListener() {
      @Override
      public void onDownloadFinish(final boolean isFinish, final File file, final Exception e) {
        mMainHandler.post(new Runnable() {
          @Override
          public void run() {
            listener.onDownloadFinish(isFinish, file, e);
          }
        });
      }
    };
  }

  /**
   * The same wrapping for the decompression result.
   */
  private DecompressionListener onMain(final DecompressionListener listener) {
    if (listener == null) {
      return null;
    }
    return new DecompressionListener() {
      @Override
      public void onDecompression(final boolean success) {
        mMainHandler.post(new Runnable() {
          @Override
          public void run() {
            listener.onDecompression(success);
          }
        });
      }
    };
  }
}
