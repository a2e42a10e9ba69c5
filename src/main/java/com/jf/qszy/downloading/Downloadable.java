/*
 * Contract for a remote file source; HttpDownloadingFile implements it over HTTP, and there the
 * size, time, name and stream reads depend on initial() and connect() having run first.
 */
package com.jf.qszy.downloading;

import java.io.InputStream;

/**
 * 可下载的文件源：initial()准备连接，connect()发出请求，之后可读大小、修改时间、文件名和数据流，
 * close()释放连接；reProduce()为另一条下载线程生成同一文件的新源
 */
public interface Downloadable {

  public String getUrl();

  public void initial() throws Exception;

  public void connect() throws Exception;

  /** @return 文件长度（字节），未知时小于等于0 */
  public long getSize();

  /** @return 服务器上的修改时间（毫秒），未知时为0 */
  public long getLastModified();

  public String getName();

  public InputStream getInputStream() throws Exception;

  public void close();

  public Downloadable reProduce() throws Exception;
}
