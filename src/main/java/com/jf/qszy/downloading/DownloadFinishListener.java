/*
 * Single callback at download end, carrying the saved file and any cause.
 */
package com.jf.qszy.downloading;

import java.io.File;

/**
 * 下载结束：是否完整下载并通过校验、保存的文件、失败原因（可为null）
 */
public interface DownloadFinishListener {
  public void onDownloadFinish(boolean isFinish, File file, Exception e);
}
