/*
 * HTTP download source that can fetch a byte range: each setter checks its input and then rewrites
 * the Range request header from both stored positions, where -1 means the position is not set.
 * Positions must be set before the connection is used, since HttpURLConnection rejects request
 * headers once it is connected.
 */
package com.jf.qszy.downloading;

import android.content.Context;

/**
 * 继承Http下载请求的扩展类HttpPartableDownloadingFile，增加了设置开始位置和结束位置的方法
 */
public class HttpPartableDownloadingFile extends HttpDownloadingFile implements
    PartDownloadable {

  /* 开始位置 */
  private int mStartPos = -1;

  /* 结束位置 */
  private int mEndPos = -1;

  public HttpPartableDownloadingFile(Context context, String url) throws Exception {
    super(context, url);
  }

  /**
   * With no end set, start 100 gives "bytes=100-", meaning to the end of the file; once the end is
   * 199 it gives "bytes=100-199".
   */
  @Override
  public void setStartPos(int startPos) {
    if (mHttpConn == null) {
      throw new NullPointerException("mHttpConn无效");
    }

    if (startPos < 0) {
      throw new IllegalArgumentException("startPos无效");
    }

    mStartPos = startPos;
    String rangeValue = "bytes=%s-%s";
    if (mEndPos < 0) {
      rangeValue = String.format(rangeValue, String.valueOf(mStartPos), "");
    } else {
      rangeValue = String.format(rangeValue, String.valueOf(mStartPos),
          String.valueOf(mEndPos));
    }
    mHttpConn.setRequestProperty("Range", rangeValue);
  }

  @Override
  public void setEndPos(int endPos) {
    if (mHttpConn == null) {
      throw new NullPointerException("mHttpConn无效");
    }

    if (endPos < 0) {
      throw new IllegalArgumentException("endPos无效");
    }

    mEndPos = endPos;
    String rangeValue = "bytes=%s-%s";
    // With no start, end 500 yields "bytes=-500", which HTTP reads as the last 500 bytes.
    if (mStartPos < 0) {
      rangeValue = String.format(rangeValue, "", String.valueOf(mEndPos));
    } else {
      rangeValue = String.format(rangeValue, String.valueOf(mStartPos),
          String.valueOf(mEndPos));
    }
    mHttpConn.setRequestProperty("Range", rangeValue);
  }

  /**
   * Fresh instance for the same context and URL, with both positions back at -1.
   */
  @Override
  public Downloadable reProduce() throws Exception {
    return new HttpPartableDownloadingFile(mContext, mUrlValue);
  }
}
