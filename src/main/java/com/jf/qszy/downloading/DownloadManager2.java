package com.jf.qszy.downloading;

import java.util.Hashtable;

/**
 * 下载任务的取消标志：任务tag到是否已取消
 */
public class DownloadManager2 {
  private static DownloadManager2 sInstance = null;

  /**
   * Hashtable is synchronized, so download threads and cancel calls share this live table without
   * further locking.
   */
  private final Hashtable<String, Boolean> mIsCancelThread = new Hashtable<String, Boolean>();

  private DownloadManager2() {
  }

  public static synchronized DownloadManager2 getInstance() {
    if (sInstance == null) {
      sInstance = new DownloadManager2();
    }
    return sInstance;
  }

  public Hashtable<String, Boolean> getIsCancelThread() {
    return mIsCancelThread;
  }
}
