/*
 * Wraps one URL as a Downloadable backed by a single HttpURLConnection held in mHttpConn.
 * initial() opens a new connection with 15 s connect and 30 s read timeouts, connect() sends the
 * request and rejects error statuses, and the size, time, name and stream getters then read that
 * response. close() disconnects and nulls the field, so initial() can start over.
 */
package com.jf.qszy.downloading;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过HTTP GET下载的文件源
 */
public class HttpDownloadingFile implements Downloadable {

  protected Context mContext;

  protected String mUrlValue;

  protected HttpURLConnection mHttpConn = null;

  public HttpDownloadingFile(Context context, String url) throws Exception {
    if (url == null || url.length() <= 0) {
      throw new IllegalArgumentException("url无效");
    }
    // Built only to reject a malformed url with MalformedURLException; the object itself is
    // discarded.
    new URL(url);
    mContext = context;
    mUrlValue = url;
  }

  @Override
  public String getUrl() {
    return mUrlValue;
  }

  @Override
  public void initial() throws Exception {
    // Disconnects any earlier connection first, so calling initial() again does not keep the old
    // one open.
    close();
    mHttpConn = (HttpURLConnection) new URL(mUrlValue).openConnection();
    mHttpConn.setConnectTimeout(15000);
    mHttpConn.setReadTimeout(30000);
  }

  @Override
  public void connect() throws Exception {
    if (mHttpConn == null) {
      throw new NullPointerException("mHttpConn无效");
    }
    mHttpConn.connect();
    int code = mHttpConn.getResponseCode();
    // Only 400 and above fail, so e.g. 200 and 206 pass.
    if (code >= 400) {
      throw new IOException("HTTP " + code + " " + mUrlValue);
    }
  }

  @Override
  public long getSize() {
    // getContentLength gives -1 when the length is unknown, which fits the interface's "<=0 when
    // unknown" rule.
    return mHttpConn == null ? -1 : mHttpConn.getContentLength();
  }

  @Override
  public long getLastModified() {
    return mHttpConn == null ? 0 : mHttpConn.getLastModified();
  }

  /**
   * 网址路径的最后一段；为空时取Content-Disposition中的文件名，再没有则随机取一个.tmp名
   */
  @Override
  public String getName() {
    String path = mUrlValue.replaceAll("[?#].*$", "");
    String name = path.substring(path.lastIndexOf('/') + 1);
    if (name.trim().length() > 0) {
      return name;
    }
    String disposition = mHttpConn == null ? null : mHttpConn.getHeaderField("Content-Disposition");
    if (disposition != null) {
      // Matches both quoted and bare names, e.g. attachment; filename="a.db" gives a.db.
      Matcher m = Pattern.compile("filename=\"?([^\";]+)").matcher(disposition);
      if (m.find()) {
        return m.group(1);
      }
    }
    return UUID.randomUUID() + ".tmp";
  }

  @Override
  public InputStream getInputStream() throws Exception {
    // Requires initial() first; with mHttpConn null this throws NullPointerException.
    return mHttpConn.getInputStream();
  }

  @Override
  public void close() {
    if (mHttpConn != null) {
      mHttpConn.disconnect();
      mHttpConn = null;
    }
  }

  @Override
  public Downloadable reProduce() throws Exception {
    // The new source is not initialised, so its caller must run initial() and connect() on it.
    return new HttpDownloadingFile(mContext, mUrlValue);
  }
}
