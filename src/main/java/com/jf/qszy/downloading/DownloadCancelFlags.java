/*
 * Holds one process-wide table from task tag to a cancelled flag. It is shared by the code that
 * starts and cancels downloads and by every DownloadThread that polls it.
 */
package com.jf.qszy.downloading;

import java.util.Hashtable;

/**
 * 下载任务的取消标志：任务tag到是否已取消
 */
public class DownloadCancelFlags {
  private static DownloadCancelFlags sInstance = null;

  /**
   * Hashtable synchronizes each call, so a flag written on one thread can be read on download
   * threads without an extra lock. A get for a tag that was never put returns null.
   */
  private final Hashtable<String, Boolean> mIsCancelThread = new Hashtable<String, Boolean>();

  private DownloadCancelFlags() {
  }

  public static synchronized DownloadCancelFlags getInstance() {
    if (sInstance == null) {
      sInstance = new DownloadCancelFlags();
    }
    return sInstance;
  }

  public Hashtable<String, Boolean> getIsCancelThread() {
    return mIsCancelThread;
  }
}
