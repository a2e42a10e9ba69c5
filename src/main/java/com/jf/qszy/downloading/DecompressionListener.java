/*
 * Single callback telling whether extracting a downloaded zip worked.
 */
package com.jf.qszy.downloading;

/**
 * 下载的zip解压结束：是否解压成功
 */
public interface DecompressionListener {
  public void onDecompression(boolean success);
}
