package com.jf.qszy.downloading;

/**
 * 采用分块下载文件时文件下载实例需要实现的接口
 *
 */
public interface PartDownloadable {
  /**
   * 设置开始下载的位置, 以byte为单位
   *
   * @param startPos
   *            从哪个位置开始下载
   */
  public void setStartPos(int startPos);

  /**
   * 设置结束位置, 以byte为单位
   *
   * @param endPos
   *            设置结束下载的位置.
   * @throws Exception
   *             如果该Downloadable的下载服务器无效则会抛出异常, 例如已经调用close()
   */
  public void setEndPos(int endPos) throws Exception;
}
