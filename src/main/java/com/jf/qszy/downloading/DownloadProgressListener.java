/*
 * Single callback giving byte counts and a fraction during downloading.
 */
package com.jf.qszy.downloading;

/**
 * 下载进度：文件总长度、已下载长度（字节）及已下载的比例（0到1）
 */
public interface DownloadProgressListener {
  public void onDownloadSize(int total, int size, float progress);
}
