/*
 * Splits a remote file into equal blocks, downloads each block on its own DownloadThread into one
 * local file, and records each thread's byte offset in a database under the download URL so that
 * an interrupted download can resume. A constructor connects once to read the size, last-modified
 * time and name, decides whether an existing local file is kept or discarded, reloads saved
 * offsets and computes the block size; download() must then be called. Worker threads report back
 * through append() and update(), while download() polls every 900 ms, restarts failed threads,
 * gives up after a long stall, and on success checks the MD5, optionally unzips and clears the
 * records. Any error goes through throwException, which reports to the finish listener at most
 * once.
 */
package com.jf.qszy.downloading;

import android.content.Context;
import android.util.Log;

import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.service.DBOperation;
import com.jf.qszy.util.MD5Util;
import com.jf.qszy.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 *   1  构造函数: 1) 获取文件长度
 *               2) 从数据库读取各线程已下载的数据信息
 *   2  download(...)函数: 1）计算开始位移和结束位移
 *                      2) 启动多条线程
 *                      3) 判断所有线程是否完成下载
 *                      4) 删除下载记录
 */
public class FileDownloader {
    private static final String TAG = "FileDownloader";

    /* 上下文对象 */
    private Context context;
    /* 已下载文件长度 */
    private int downloadSize = 0;
    /** 此文件是否存在 */
    private boolean isExists;
    /**
     * Set by download(); throwException clears it after the first failure report, so later errors
     * and the success callbacks reach no one.
     */
    private DownloadFinishListener finishListener;
    /* 原始文件长度 */
    private int fileSize = 0;
    /* 下载线程 */
    private DownloadThread[] threads;
    /* 该文件的下载记录信息集合 */
    private Map<Integer, Integer> data =  new ConcurrentHashMap<Integer, Integer>();
    /* 计算每块块大小 */
    private int block;
    /* 下载路径 */
    private String downloadUrl;
    /* 下载记录的数据库操作对象 */
    private DBOperation fileService;
    /* 是否需要解压 */
    private boolean unZip, isException = false, isAllFinished = false;
    /**
     * Used only as a template: the constructor reads the file's metadata from it, and every worker
     * thread gets a fresh copy from reProduce().
     */
    private Downloadable mDownloadable = null;
    /** 保存的压缩文件或者普通文件 */
    private File saveFile;
    /**
     * Key into DownloadCancelFlags and AsyncFileDownloader, shared by every thread of this
     * download.
     */
    private String tag;

    /** 用以校验文件完整性 */
    private String md5;

    /**
     * Seven-argument form: the md5 given here is what download() checks the finished file against.
     */
    public FileDownloader(Context context, Downloadable downloadable, File fileSaveDir,
            int threadNum, final String tag, boolean unZip, String md5) {
        try {
            this.context = context;
            // 实例化该对象时放入downloadAble，之后不需要改变
            this.mDownloadable = downloadable;
            this.downloadUrl = mDownloadable.getUrl();
            this.tag = tag;

            this.unZip = unZip;
            this.md5 = md5;
            this.fileService = new DBOperation(this.context);

            // 未指定保存目录时使用默认目录
            if (fileSaveDir == null) {
                fileSaveDir = new File(GlobalVar.basePackageDataPath);
            }

            if (!fileSaveDir.exists()) {
                fileSaveDir.mkdirs();
            }
            // 根据传入的线程数创建线程数组
            this.threads = new DownloadThread[threadNum];
            /******************************* Start 初始化文件 ******************************/

            // 初始化下载文件
            mDownloadable.initial();
            mDownloadable.connect();
            // Narrowed to int because every offset, block and counter in this class is an int.
            this.fileSize = (int) (mDownloadable.getSize());
            long lastModified = mDownloadable.getLastModified();
            // At construction finishListener is still null, so this only logs and cancels the
            // task, and execution carries on.
            if (this.fileSize <= 0) {
                throwException(new RuntimeException("Unkown file size"));
            }

            String filename = mDownloadable.getName();

            this.saveFile = resolveSaveFile(fileSaveDir, filename);

            if (this.saveFile.exists()) {
                // && binds tighter than ||, so the file is discarded when it is longer than the
                // remote size, or when the remote timestamp is not older than the local one; for
                // example, remote lastModified 2000 against a local 1500 forces a fresh download.
                if (this.saveFile.length() > fileSize && fileSize > 0 || lastModified >= this.saveFile.lastModified()) {
                    // 如果文件大小超出预置的大小，就删除文件，重新下载
                    ZipUtils.deleteFile(this.saveFile);
                    this.fileService.delete(this.downloadUrl);

                    this.isExists = false;
                } else if ((this.saveFile.length() == fileSize) && lastModified < this.saveFile.lastModified()) {
                    // 文件已经下载了，执行完成的函数
                    this.isExists = true;

                } else {
                    // A partial file is kept only when the source can request byte ranges; other
                    // sources start over with their records deleted.
                    if (!(downloadable instanceof PartDownloadable)) {
                        ZipUtils.deleteFile(this.saveFile);
                        this.fileService.delete(this.downloadUrl);
                        this.isExists = false;
                    }
                }
            }

            // 判断缓存是否存在，取出缓存的文件信息：下载到的位置
            Map<Integer, Integer> logdata = this.fileService.getData(this.downloadUrl);

            // Keys are thread ids starting at 1, values are bytes each thread has written within
            // its block.
            if (logdata.size() > 0) {
                for (Map.Entry<Integer, Integer> entry : logdata.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }

            // Previous progress counts only when there is one record per thread; for example,
            // three threads with saved offsets 4, 4 and 2 give downloadSize 10. With a different
            // thread count the records are reset later in download().
            if (this.data.size() == this.threads.length) {
                for (int i = 0; i < this.threads.length; i++) {
                    this.downloadSize += this.data.get(i + 1);
                }
                print("已经下载的长度" + this.downloadSize);
            }

            // 计算每条线程的下载的数据长度
            this.block = (this.fileSize % this.threads.length) == 0 ? this.fileSize / this.threads.length : this.fileSize / this.threads.length + 1;
            /******************************* End 初始化文件 ******************************/
            mDownloadable.close();

        } catch (Exception e) {
            // Includes the IOException from resolveSaveFile, which leaves saveFile null so that
            // download() stops early.
            throwException(e);
        }
    }

    /**
     * 几个参数，1、注入下载事件信息，2、文件存储路径，3、线程数，4、下载事件的tag，5、是否解压缩
     * @param context
     * @param downloadable
     * @param fileSaveDir
     * @param threadNum
     * @param tag
     * @param unZip
     */
    public FileDownloader(Context context, Downloadable downloadable, File fileSaveDir,
            int threadNum, final String tag, boolean unZip) {
        // Same steps as the seven-argument constructor, but md5 stays null and is passed to
        // MD5Util.isMD5Same as such.
        try {

            this.context = context;
            // 实例化该对象时放入downloadAble，之后不需要改变
            this.mDownloadable = downloadable;
            this.downloadUrl = mDownloadable.getUrl();
            this.tag = tag;

            this.unZip = unZip;
            this.fileService = new DBOperation(this.context);

            // 未指定保存目录时使用默认目录
            if (fileSaveDir == null) {
                fileSaveDir = new File(GlobalVar.basePackageDataPath);
            }

            if (!fileSaveDir.exists()) {
                fileSaveDir.mkdirs();
            }
            // 根据传入的线程数创建线程数组
            this.threads = new DownloadThread[threadNum];
            /******************************* Start 初始化文件 ******************************/

            // 初始化下载文件
            mDownloadable.initial();
            mDownloadable.connect();

            this.fileSize = (int) (mDownloadable.getSize());

            long lastModified = mDownloadable.getLastModified();

            if (this.fileSize <= 0) {
                throwException(new RuntimeException("Unkown file size"));
            }

            String filename = mDownloadable.getName();

            this.saveFile = resolveSaveFile(fileSaveDir, filename);

            if (this.saveFile.exists()) {
                if (this.saveFile.length() > fileSize && fileSize > 0 || lastModified >= this.saveFile.lastModified()) {
                    // 如果文件大小超出预置的大小，就删除文件，重新下载
                    ZipUtils.deleteFile(this.saveFile);
                    this.fileService.delete(this.downloadUrl);

                    this.isExists = false;
                } else if ((this.saveFile.length() == fileSize) && lastModified < this.saveFile.lastModified()) {
                    // 文件已经下载了，执行完成的函数
                    this.isExists = true;

                } else {
                    if (!(downloadable instanceof PartDownloadable)) {
                        ZipUtils.deleteFile(this.saveFile);
                        this.fileService.delete(this.downloadUrl);
                        this.isExists = false;
                    }
                }
            }

            // 判断缓存是否存在，取出缓存的文件信息：下载到的位置
            Map<Integer, Integer> logdata = this.fileService.getData(this.downloadUrl);

            if (logdata.size() > 0) {
                for (Map.Entry<Integer, Integer> entry : logdata.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }

            if (this.data.size() == this.threads.length) {
                for (int i = 0; i < this.threads.length; i++) {
                    this.downloadSize += this.data.get(i + 1);
                }
                print("已经下载的长度" + this.downloadSize);
            }

            // 计算每条线程的下载的数据长度
            this.block = (this.fileSize % this.threads.length) == 0 ? this.fileSize / this.threads.length : this.fileSize / this.threads.length + 1;
            /******************************* End 初始化文件 ******************************/
            mDownloadable.close();

        } catch (Exception e) {
            throwException(e);
        }
    }

    /**
     * 在保存目录下定位文件，文件必须位于该目录之内
     */
    private static File resolveSaveFile(File dir, String filename) throws IOException {
        // Canonical paths resolve ".." and links; for example, dir /data/app with name "../x"
        // resolves to /data/x, which does not start with "/data/app/", so an IOException is
        // thrown.
        File file = new File(dir, filename);
        String dirPath = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as /data/app2 from passing the prefix test
        // for /data/app.
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("Invalid file name: " + filename);
        }
        return file;
    }

    /**
     * 获取线程数
     */
    public int getThreadSize() {
        return threads.length;
    }

    /**
     * 获取文件大小
     *
     * @return
     */
    public int getFileSize() {
        return fileSize;
    }

    /**
     * 累计已下载大小 该函数为同步函数，同一时刻只允许一个线程访问。
     *
     * @param size
     */
    protected synchronized void append(int size) {
        // Synchronized because several worker threads add to this one counter, which download()
        // compares with fileSize on each poll.
        downloadSize += size;
    }

    /**
     * 更新指定线程最后下载的位置
     *
     * @param threadId 线程id
     * @param pos      最后下载的位置
     */
    protected synchronized void update(int threadId, int pos) {
        // The thread's record is written on every call, so the stored record always matches the
        // in-memory positions the threads report.
        this.data.put(threadId, pos);
        // Stored under the URL and thread id, which is where the constructor's getData reloads it
        // from on the next run.
        this.fileService.update(this.downloadUrl, threadId, pos);
    }

    /**
     * 获取文件名
     */
    private String getFileName(HttpURLConnection conn) {
        // Uses the URL text after the last '/'; only when that is blank are the response headers
        // scanned for content-disposition, and with no match a random ".tmp" name is used. The
        // header value is lowercased before matching, so a name taken from it comes back in
        // lowercase.
        String filename = this.downloadUrl.substring(this.downloadUrl.lastIndexOf('/') + 1);
        if (filename == null || "".equals(filename.trim())) {
            for (int i = 0; ; i++) {
                String mine = conn.getHeaderField(i);
                if (mine == null) break;
                if ("content-disposition".equals(conn.getHeaderFieldKey(i).toLowerCase())) {
                    Matcher m = Pattern.compile(".*filename=(.*)").matcher(mine.toLowerCase());
                    if (m.find()) return m.group(1);
                }
            }
            filename = UUID.randomUUID() + ".tmp";//默认取一个文件名
        }
        return filename;
    }

    /**
     * 开始下载文件
     *
     * @throws Exception
     */

    public int download(DownloadProgressListener progressListener, DownloadFinishListener finishListener, DecompressionListener decompressionListener) throws Exception {
        // Returns the number of bytes held locally: fileSize when the file was already complete, 0
        // after a stall, otherwise downloadSize.
        this.finishListener = finishListener;
        // Already-complete case: nothing is downloaded, only the MD5 check, the optional unzip and
        // the cleanup are done.
        if (!isException && isExists) {
            if (finishListener != null) {
                if (MD5Util.isMD5Same(this.md5, this.saveFile)) {
                    finishListener.onDownloadFinish(true, this.saveFile, null);
                    if (unZip) {
                        if (this.saveFile.getAbsolutePath().endsWith(".zip")) {
                            // Extracts into the zip's own directory; the archive is deleted
                            // whether or not extraction succeeds.
                            boolean result = ZipUtils.unZipFileByApache(this.saveFile.toString(), this.saveFile.getParent());
                            if (result) {
                                ZipUtils.deleteFile(this.saveFile);
                            } else {
                                ZipUtils.deleteFile(this.saveFile);
                            }
                            if (decompressionListener != null) {
                                decompressionListener.onDecompression(result);
                            }
                        }
                    }
                } else {
                    ZipUtils.deleteFile(this.saveFile);
                    throwException(new Exception("文件md5验证失败"));
                }
            }
            // 文件已经存在，清除缓存
            this.fileService.delete(this.downloadUrl);
            // Removes the task from AsyncFileDownloader so the same URL and tag can be queued
            // again.
            AsyncFileDownloader.cancelDownloadTask(tag, this.downloadUrl);

            return this.fileSize;
        }
        // saveFile is null only when the constructor failed before resolving the path.
        if (this.saveFile == null) {
            throwException(new Exception("Unkown file size"));
            return this.fileSize;
        }
        try {
            // 创建空文件
            RandomAccessFile randOut = new RandomAccessFile(this.saveFile, "rw");
            // Opening in "rw" mode creates the file if it is missing, so the threads have a file
            // to write into.
            randOut.close();
            // 校验下载地址格式
            new URL(this.downloadUrl);
            // Fresh start, or records saved for a different thread count: every thread restarts at
            // offset 0, and downloadSize is still 0 since the constructor only summed matching
            // records.
            if (this.data.size() != this.threads.length) {
                this.data.clear();
                for (int i = 0; i < this.threads.length; i++) {
                    this.data.put(i + 1, 0);//初始化每条线程已经下载的数据长度为0
                }
            }
            for (int i = 0; i < this.threads.length; i++) {//开启线程进行下载
                int downLength = this.data.get(i + 1);
                // block is the file size divided by the thread count, rounded up; for example, 10
                // bytes over 3 threads gives 4, so threads cover 0-3, 4-7 and 8-9. A thread whose
                // offset already reached block is left null.
                if (downLength < block && this.downloadSize < this.fileSize) {//该线程未完成下载文件,再次开启一个新的线程
                    // Each thread gets its own connection from reProduce() plus its saved offset,
                    // so it resumes within its block.
                    this.threads[i] = new DownloadThread(this, this.mDownloadable.reProduce(), this.saveFile, block, this.data.get(i + 1), i + 1, tag);
                    this.threads[i].setPriority(7);
                    this.threads[i].start();
                } else {
                    this.threads[i] = null;//表明该线程已经完成下载文件
                }
            }
            // Saves the starting offsets so that update() has a record for every thread.
            this.fileService.save(this.downloadUrl, this.data);
            boolean notFinished = true;//下载未完成
            int n = 0;
            int lastDownloadSize = 0;
            while (notFinished) {// 循环判断所有线程是否完成下载
                // Polls rather than joining the threads, so that progress can be reported and
                // failed threads replaced.
                Thread.sleep(900);
                notFinished = false;//假定全部线程下载完成
                for (int i = 0; i < this.threads.length; i++) {
                    if (this.threads[i] != null && !this.threads[i].isFinish()) {//如果发现线程未完成下载

                        notFinished = true;//设置标志为下载没有完成
                        // Flags are keyed by tag; a true flag clears notFinished for this thread,
                        // so a cancelled download leaves the loop once no later thread sets it
                        // again.
                        Hashtable<String, Boolean> isCancelThread = DownloadCancelFlags.getInstance().getIsCancelThread();
                        if (isCancelThread.containsKey(this.tag)) {
                            if (isCancelThread.get(this.tag)) {
                                notFinished = false;
                            } else {
                                notFinished = true;
                            }
                        }
                        // A length of -1 is treated as failure; a new thread resumes from the last
                        // offset recorded by update().
                        if (this.threads[i].getDownLength() == -1) {//如果下载失败,再次发动下载
                            this.threads[i] = new DownloadThread(this, this.mDownloadable.reProduce(), this.saveFile, block, this.data.get(i + 1), i + 1, tag);
                            this.threads[i].setPriority(7);
                            this.threads[i].start();
                        }
                    }
                }
                // Counts polls without new bytes; 70 in a row at about 0.9 s each is roughly a
                // minute of stall before the tag is cancelled.
                if (this.downloadSize == lastDownloadSize) {//说明下载的字节数没变
                    if (n == 70) {//连续70次轮询进度无变化，视为下载失败，取消任务
                        DownloadCancelFlags.getInstance().getIsCancelThread().put(this.tag, true);

                        if (finishListener != null) {
                            finishListener.onDownloadFinish(false, this.saveFile, null);

                            return 0;
                        }
                    }
                    n++;
                } else {
                    n = 0;
                }
                lastDownloadSize = this.downloadSize;

                float loadProgress = 0;
                if (progressListener != null) {
                    // Fraction between 0 and 1; for example, 5 of 10 bytes gives 0.5.
                    loadProgress = ((float) this.downloadSize) / this.fileSize;
                }
                if (progressListener != null)
                    progressListener.onDownloadSize(this.fileSize, this.downloadSize, loadProgress);
            }
            // Success requires the summed bytes to equal fileSize exactly; a cancel or a thread
            // that wrote too few bytes falls to the incomplete branch.
            if (this.fileSize > 0 && this.fileSize == this.downloadSize) {
                if (!this.isException && finishListener != null) {
                    if (MD5Util.isMD5Same(this.md5, this.saveFile)) {
                        finishListener.onDownloadFinish(true, this.saveFile, null);
                        if (unZip) {
                            if (this.saveFile.getAbsolutePath().endsWith(".zip")) {
                                boolean result = ZipUtils.unZipFileByApache(this.saveFile.toString(), this.saveFile.getParent());
                                ZipUtils.deleteFile(this.saveFile);
                                if (decompressionListener != null) {
                                    decompressionListener.onDecompression(result);
                                }
                            }
                        }
                    } else {
                        ZipUtils.deleteFile(this.saveFile);
                        throwException(new Exception("文件md5验证失败"));
                    }
                }
                // Records are removed only after a complete download; an incomplete one keeps them
                // so that a later constructor can resume.
                this.fileService.delete(this.downloadUrl);
                AsyncFileDownloader.cancelDownloadTask(tag, this.downloadUrl);
            } else {
                if (!this.isException && finishListener != null) {
                    // Skipped when throwException already reported an error, so the listener hears
                    // about one failure only.
                    finishListener.onDownloadFinish(false, this.saveFile, new Exception("文件下载不完整"));
                }

                if (unZip && decompressionListener != null) {
                    decompressionListener.onDecompression(false);
                }
            }

        } catch (Exception e) {
            // Funnels thread, I/O and URL errors into a single listener report.
            throwException(e);
            print("file download fail");
        }
        return this.downloadSize;
    }

    /**
     * Header index 0 is the status line, whose key is null; the LinkedHashMap keeps server order,
     * and a repeated header name keeps only its last value.
     */
    public static Map<String, String> getHttpResponseHeader(HttpURLConnection http) {
        Map<String, String> header = new LinkedHashMap<String, String>();
        for (int i = 0; ; i++) {
            String mine = http.getHeaderField(i);
            if (mine == null) break;
            header.put(http.getHeaderFieldKey(i), mine);
        }
        return header;
    }

    public static void printResponseHeader(HttpURLConnection http) {
        Map<String, String> header = getHttpResponseHeader(http);
        for (Map.Entry<String, String> entry : header.entrySet()) {
            // The null key of the status line is printed without a "key:" prefix.
            String key = entry.getKey() != null ? entry.getKey() + ":" : "";
            print("printResponseHeader-->" + key + entry.getValue());
        }
    }

    private static void print(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Cancels the task on every call, but notifies the listener only once: isException then also
     * suppresses the success callbacks in download().
     */
    protected void throwException(Exception e) {
        e.printStackTrace();
        AsyncFileDownloader.cancelDownloadTask(tag, this.downloadUrl);
        if (!this.isException && finishListener != null) {
            finishListener.onDownloadFinish(false, this.saveFile, e);
            isException = true;
            finishListener = null;
        }

    }

}
