/*
 * check() runs one blocking GET on a worker thread, passes the UTF-8 body to doCheck, and turns
 * HTTP and I/O failures into error results. cancel() may be called from another thread at any
 * time. The two threads share mCancelled, which is volatile, and mConnection, which is touched
 * only under this object's lock, so cancel can disconnect the same connection that check is
 * waiting on.
 */
package com.jf.qszy.util.upgrade;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过HTTP GET检查地址做版本检查；回答交给子类的doCheck解读。
 */
public abstract class HttpUpdateObserver extends DefaultUpdateObserver {
    /**
     * Used for both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    protected Context mContext = null;
    private HttpURLConnection mConnection = null;
    private volatile boolean mCancelled = false;

    public HttpUpdateObserver(Context context, String versionName, int versionCode, String channel,
            String checkUrl, boolean showDialog) {
        super(versionName, versionCode, channel, checkUrl, showDialog);
        mContext = context;
    }

    /**
     * 请求检查地址并解读回答（阻塞，在工作线程中调用）。
     */
    public CheckResult check() {
        if (mCancelled) {
            return doCheck("cancel");
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mCheckUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Stored before the first network call, so a cancel that arrives during connect or
            // read can disconnect it.
            synchronized (this) {
                mConnection = connection;
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Non-200 replies never reach doCheck.
                return error(CheckResult.SERVER_ERROR);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                body.write(buffer, 0, read);
            }
            in.close();
            return mCancelled ? doCheck("cancel") : doCheck(body.toString("UTF-8"));
        } catch (Exception e) {
            // A disconnect from cancel usually shows up here as an exception, so it is reported as
            // cancelled rather than as a network error.
            return mCancelled ? doCheck("cancel") : error(CheckResult.NETWORK_ERROR);
        } finally {
            synchronized (this) {
                mConnection = null;
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * 取消检查：进行中的请求被断开，check()得到“已取消”的结果。
     */
    public void cancel() {
        mCancelled = true;
        synchronized (this) {
            if (mConnection != null) {
                mConnection.disconnect();
            }
        }
    }

    private CheckResult error(int errorCode) {
        CheckResult result = new CheckResult();
        result.setCheckResult(errorCode);
        return result;
    }
}
