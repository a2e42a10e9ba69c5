/*
 * Loads bitmaps from a local path or an http(s) URL and cuts a circle out of a bitmap. Both
 * methods return null or the input unchanged rather than throw.
 */
package com.jf.qszy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 位图工具：按路径或网址取图，裁成圆形（头像）
 */
public class BitmapUtil {

	/**
	 * 取图：http(s)网址从网络下载，其他当作本地文件路径；取不到时为null
	 */
	public static Bitmap getBitmap(String path, Context context) {
		if (path == null || path.length() == 0) {
			return null;
		}
		if (!path.startsWith("http://") && !path.startsWith("https://")) {
			// Anything that is not an http(s) URL is treated as a file path, and only an existing
			// regular file is decoded.
			return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
		}
		// The connectivity check runs only when a context is given; with null the download is
		// simply attempted.
		if (context != null && !NetUtil.isConnnected(context)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 以(centerX, centerY)为圆心、到较近一边的距离为半径裁出圆形图，返回边长为直径的透明底位图
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int centerX, int centerY) {
		// The radius is the distance from the centre to the nearest edge. For a 200 x 100 bitmap
		// centred at (100, 50) it is min(50, 50) = 50, so the output is 100 x 100.
		int radius = Math.min(Math.min(centerX, centerY),
				Math.min(bitmap.getWidth() - centerX, bitmap.getHeight() - centerY));
		if (radius <= 0) {
			// A centre on or outside an edge gives radius 0 or less, and the input is returned
			// uncropped.
			return bitmap;
		}
		int diameter = radius * 2;
		Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawOval(new RectF(0, 0, diameter, diameter), paint);
		// SRC_IN keeps bitmap pixels only where the oval was painted; outside the circle stays
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, diameter, diameter), paint);
		return output;
	}
}
