/*
 * Extracts a ZIP archive into a directory on a background thread and reports start, progress,
 * finish and error to a listener through a Handler, so listener calls run on the handler's thread,
 * not the worker. Entry names are read as GBK, each target path is checked to lie under the
 * extraction base before anything is written for that entry, and any IOException stops extraction
 * and posts an error. Progress is the running count of uncompressed bytes written, measured
 * against the summed uncompressed sizes of all entries.
 */
package com.jf.qszy.Util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipInputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * 解压工具类
 */
public class UnZipWithProgressUtil {

    /**
     * What codes the worker posts and handleMessage dispatches to the matching listener method.
     */
    public static final int MSG_START = 1000;
    public static final int MSG_PROGRESS = 1001;
    public static final int MSG_FINISH = 1002;
    public static final int MSG_ERROR = 1003;

    /**
     * Sum of uncompressed entry sizes, computed only when a listener is set; otherwise it keeps
     * its earlier value, 0 for a new object.
     */
    private int totalSize;
    private final int bufferSize = 1024;

    private ZipFile zipFile;
    private ZipInputStream zipInputStream;
    private OnUnpackListener listener = null;
    private boolean isRunning = false;

    public interface OnUnpackListener {
        void onStart(int totalSize, int readBytes);

        void onProgress(int totalSize, int readBytes);

        void onFinish(int totalSize);

        void onError(int totalSize);
    }

    public void setOnUnpackListener(OnUnpackListener listener) {
        this.listener = listener;
    }

    /**
     * Built without a Looper argument, so it binds to the thread that constructs this object,
     * which must have a Looper; every listener callback runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    if (listener != null) {
                        listener.onStart(totalSize, msg.arg1);
                    }
                    break;
                case MSG_PROGRESS:
                    if (listener != null) {
                        listener.onProgress(totalSize, msg.arg1);
                    }
                    break;
                case MSG_FINISH:
                    if (listener != null) {
                        listener.onFinish(totalSize);
                    }
                    break;
                case MSG_ERROR:
                    if (listener != null) {
                        listener.onError(totalSize);
                    }
                    break;
            }
        }
    };

    public void unzip(final String zipFilePath, final String unzipDir) {
        // The Runnable is started with start(), so unpacking runs on a background thread and the
        // handler messages are handled while it runs.
        new Thread(new Runnable() {
            ZipFile zip;
            int len;
            // Cumulative across all entries, never reset per file.
            int readBytes = 0;
            byte[] buffer = new byte[bufferSize];
            // Set when the Runnable is built, so the first progress message comes no sooner than
            // 500 ms after unzip is called.
            long lastTime = System.currentTimeMillis();

            @Override
            public void run() {
                try {
                    // Entry names are decoded as GBK, so names stored in that encoding come out as
                    // written.
                    zip = new ZipFile(zipFilePath, "GBK");
                    if (listener != null) {
                        zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
                        Message startMsg = handler.obtainMessage(MSG_START);
                        // The start value is the byte count read so far; totalSize is the sum of
                        // the uncompressed entry sizes.
                        long total = 0;
                        for (Enumeration en = zip.getEntries(); en.hasMoreElements();) {
                            long size = ((ZipEntry) en.nextElement()).getSize();
                            // Entries of unknown size report -1 and directories 0, so only
                            // positive sizes count; entries of 300 and 700 bytes plus a directory
                            // give 1000.
                            if (size > 0) {
                                total += size;
                            }
                        }
                        // The cast keeps the total exact only up to Integer.MAX_VALUE bytes.
                        totalSize = (int) total;
                        // readBytes is still 0 here, so onStart always receives 0 as its second
                        // argument.
                        startMsg.arg1 = readBytes;
                        zipInputStream.close();
                        handler.sendMessage(startMsg);
                    }
                    File dir = new File(unzipDir);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    for (Enumeration entries = zip.getEntries(); entries.hasMoreElements();) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        // Plain concatenation, so unzipDir needs a trailing separator for entries
                        // to land inside it: /data/out plus a.txt gives /data/outa.txt.
                        String fPath = unzipDir + entry.getName();
                        Log.e("rxf", fPath);
                        // Throws before any directory or file is created for an entry that
                        // resolves outside the base, which ends the whole extraction with
                        // MSG_ERROR.
                        File file = resolveEntry(unzipDir, fPath);
                        //如果是一个目录，则新建
                        if (entry.isDirectory()) {
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            continue;
                        }
                        //如果文件不存在，就创建一个新的
                        if (!file.exists()){
                            //获取文件的上层目录
                            File parentDir = file.getParentFile();
                            if(!parentDir.exists()){
                                //创建上层目录
                                parentDir.mkdirs();
                            }
                            //在上层目录中创建新文件
                            file.createNewFile();
                        }
                        BufferedInputStream bi = new BufferedInputStream(zip.getInputStream(entry));
                        // FileOutputStream truncates an existing file, so extracting again
                        // overwrites earlier contents.
                        BufferedOutputStream bo = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            while ((len = bi.read(buffer)) > 0){
                                bo.write(buffer,0,len);
                                bo.flush();
                                readBytes += len;
                                if (listener != null) {
                                    long current = System.currentTimeMillis();
                                    // Limits progress to one message per 500 ms; bytes written
                                    // after the last message are reported only by MSG_FINISH.
                                    if (current - lastTime >= 500) {
                                        lastTime = current;
                                        Message progressMsg = handler.obtainMessage(MSG_PROGRESS);
                                        progressMsg.arg1 = readBytes;
                                        handler.sendMessage(progressMsg);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Both streams are closed before rethrowing, so the outer catch posts
                            // MSG_ERROR with this entry's files released.
                            bi.close();
                            bo.close();
                            throw e;
                        }
                        bi.close();
                        bo.close();
                    }
                    if (listener != null) {
                        handler.sendEmptyMessage(MSG_FINISH);
                    }
                } catch (IOException e1) {
                    // Unlike start and finish, the error message is posted even without a
                    // listener; handleMessage then ignores it.
                    handler.sendEmptyMessage(MSG_ERROR);
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns an entry's target file, or throws when its canonical path leaves the base. The base
     * mirrors how fPath was built: a trailing separator makes unzipDir itself the base, an empty
     * unzipDir uses the current directory, and otherwise its parent is the base because the entry
     * name is joined to the last path element. Example: base /data/out/ with entry ../x resolves
     * to /data/x and throws.
     */
    private static File resolveEntry(String unzipDir, String fPath) throws IOException {
        File file = new File(fPath);
        File base = unzipDir.isEmpty() || unzipDir.endsWith("/") || unzipDir.endsWith(File.separator)
                ? new File(unzipDir.isEmpty() ? "." : unzipDir)
                : new File(unzipDir).getAbsoluteFile().getParentFile();
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The added separator keeps a sibling such as /data/outer from passing as inside
        // /data/out, while a path equal to the base itself is accepted.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + fPath);
        }
        return file;
    }
}
