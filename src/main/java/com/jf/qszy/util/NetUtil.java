/*
 * Sends blocking HTTP requests, so it must be called from a worker thread. Each request uses a new
 * Apache DefaultHttpClient, and the body is returned as UTF-8 text, with "" for every failure.
 * Both public request methods go through execute. execute checks connectivity when a Context is
 * given, applies the timeouts, and shuts the client down after the request. The three connectivity
 * checks all read the active NetworkInfo.
 */
package com.jf.qszy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具：GET、POST请求返回响应正文，以及网络连接状态的检测
 */
public class NetUtil {
	/**
	 * Milliseconds allowed to open a connection (15 s); SO_TIMEOUT is the longest wait for data on
	 * an open socket (30 s).
	 */
	private static final int CONNECTION_TIMEOUT = 15000;
	private static final int SO_TIMEOUT = 30000;

	/**
	 * POST表单参数（UTF-8），返回响应正文；失败、非200响应或context下无网络时返回""
	 */
	public static String getResponseForPost(String url, List<NameValuePair> params, Context context) {
		try {
			HttpPost post = new HttpPost(url);
			// A null params list sends the POST with no body.
			if (params != null) {
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}
			return execute(post, context);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * GET请求，返回响应正文；失败、非200响应或context下无网络时返回""
	 */
	public static String getResponseForGet(String url, Context context) {
		try {
			return execute(new HttpGet(url), context);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Throws on I/O errors, which both callers turn into "". A null context skips the connectivity
	 * check, so the request is always tried.
	 */
	private static String execute(HttpUriRequest request, Context context) throws Exception {
		if (context != null && !isConnnected(context)) {
			return "";
		}
		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT);
		httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);
		try {
			HttpResponse response = client.execute(request);
			// Any status other than 200, such as 404 or 500, yields "" and the body is not read.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return "";
			}
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} finally {
			// Runs on every path and releases the connection; a client is never reused.
			client.getConnectionManager().shutdown();
		}
	}

	/** 是否有可用的网络连接 */
	public static boolean isConnnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/** 当前连接是否WIFI */
	public static boolean isWifiConected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 当前连接是否移动网络 */
	public static boolean isMobileConected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		// A missing ConnectivityManager counts as no network, so all three checks return false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
