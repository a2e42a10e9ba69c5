/*
 * Each instance downloads one block of a file on its own thread, picking up after the bytes
 * already saved for that block. When the source accepts a byte range it asks for only that range;
 * otherwise it skips forward through the full stream. The shared cancel flag for its tag is
 * checked before every read.
 */
package com.jf.qszy.downloading;

import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * 下载文件的第threadId块（每块block字节）：从已下载的位置续传，写到文件中的对应位置，
 * 并把进度报给FileDownloader。失败后getDownLength()为-1，由FileDownloader重新开启线程
 */
public class DownloadThread extends Thread {
  private static final String TAG = "DownloadThread";

  private final FileDownloader downloader;
  private final Downloadable downloadable;
  private final File saveFile;
  private final int block;
  private final int threadId;
  private final String tag;
  private int downLength;
  private boolean finished = false;

  public DownloadThread(FileDownloader downloader, Downloadable downloadable, File saveFile, int block,
      Integer downLength, int threadId, String tag) {
    this.downloader = downloader;
    this.downloadable = downloadable;
    this.saveFile = saveFile;
    this.block = block;
    // A null saved length means the block starts from zero.
    this.downLength = downLength == null ? 0 : downLength;
    this.threadId = threadId;
    this.tag = tag;
  }

  @Override
  public void run() {
    // A block that is already complete, such as a resumed block whose saved length equals block,
    // is marked finished without opening a connection.
    if (downLength >= block) {
      finished = true;
      return;
    }
    RandomAccessFile threadFile = null;
    try {
      // threadId counts from 1. With block 1000, threadId 2 and 300 bytes saved, writing starts at
      // byte 1300 and the requested range ends at 1999.
      int startPos = block * (threadId - 1) + downLength;
      downloadable.initial();
      if (downloadable instanceof PartDownloadable) {
        ((PartDownloadable) downloadable).setStartPos(startPos);
        ((PartDownloadable) downloadable).setEndPos(block * threadId - 1);
      }
      downloadable.connect();
      InputStream inStream = downloadable.getInputStream();
      if (!(downloadable instanceof PartDownloadable)) {
        // 不能分块请求的源从头读起，跳过本块之前的数据
        long skipped = 0;
        while (skipped < startPos) {
          // skip may return fewer bytes than asked, so it loops. A result of zero or less is taken
          // as a stream that ended before the block starts.
          long n = inStream.skip(startPos - skipped);
          if (n <= 0) {
            throw new Exception("数据不足");
          }
          skipped += n;
        }
      }
      threadFile = new RandomAccessFile(saveFile, "rw");
      // Each thread opens its own handle and writes only inside its own block's byte range.
      threadFile.seek(startPos);
      byte[] buffer = new byte[8 * 1024];
      int offset;
      // Each read asks for no more than the block still needs (with 200 bytes left it reads at
      // most 200), so the thread never writes into the next block. A cancel stops the loop before
      // the next read.
      while (!isCancelled() && downLength < block
          && (offset = inStream.read(buffer, 0, Math.min(buffer.length, block - downLength))) != -1) {
        threadFile.write(buffer, 0, offset);
        downLength += offset;
        // update receives the block's running total, while append receives only this read's byte
        // count.
        downloader.update(threadId, downLength);
        downloader.append(offset);
      }
      inStream.close();
      // This is reached after a cancel as well as after a full block.
      finished = true;
    } catch (Exception e) {
      Log.i(TAG, "Thread " + threadId + ":" + e);
      // -1 is how the caller recognizes a failed block. Bytes written before the failure stay in
      // the file.
      downLength = -1;
    } finally {
      if (threadFile != null) {
        try {
          threadFile.close();
        } catch (Exception e) {
        }
      }
      // The source is closed on every path once the try block has begun.
      downloadable.close();
    }
  }

  private boolean isCancelled() {
    Boolean cancel = DownloadCancelFlags.getInstance().getIsCancelThread().get(tag);
    return cancel != null && cancel;
  }

  public boolean isFinish() {
    return finished;
  }

  /** @return 本块已下载的长度，下载失败为-1 */
  public int getDownLength() {
    return downLength;
  }
}
