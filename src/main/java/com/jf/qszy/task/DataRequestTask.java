/*
 * Sends a form POST through NetUtil on the AsyncTask worker thread. The response is then reported
 * on the main thread through the Handler given to setHandler.
 */
package com.jf.qszy.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jf.qszy.util.NetUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * POST请求任务：把参数以表单POST到execute给出的网址，响应正文作为消息obj交给Handler。
 * 有响应时消息what为构造时给出的标记（缺省1），无网络、失败或空响应时what为0、obj为null
 */
public class DataRequestTask extends AsyncTask<String, Void, String> {
	public static final int FAILED = 0;

	private final List<NameValuePair> mParams;
	private final Context mContext;
	private final int mWhat;
	private Handler mHandler;

	public DataRequestTask(List<NameValuePair> params, Context context) {
		this(params, context, 1);
	}

	public DataRequestTask(List<NameValuePair> params, Context context, int what) {
		mParams = params;
		// Only the application context is kept, so a pending task does not hold an Activity. A
		// null context is passed through unchanged.
		mContext = context == null ? null : context.getApplicationContext();
		// A what of 0 would look the same as FAILED to the handler.
		mWhat = what;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... urls) {
		if (urls == null || urls.length == 0) {
			// onPostExecute treats an empty string as failure, so calling execute without a URL
			// yields FAILED.
			return "";
		}
		return NetUtil.getResponseForPost(urls[0], mParams, mContext);
	}

	@Override
	protected void onPostExecute(String result) {
		// Without a handler, the result is dropped and no message is sent.
		if (mHandler == null || isCancelled()) {
			return;
		}
		Message msg = mHandler.obtainMessage();
		if (result != null && result.length() > 0) {
			msg.what = mWhat;
			msg.obj = result;
		} else {
			msg.what = FAILED;
		}
		mHandler.sendMessage(msg);
	}
}
