/*
 * Posts a low-importance "downloading" notification that carries the app label as its title and
 * names the file taken from the last path segment of the url.
 */
package com.jf.qszy.downloader;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 下载的通知栏提示
 */
public class NotificationUtil {
	private static final String CHANNEL_ID = "download";

	/** 在通知栏显示正在下载的文件，每个网址一条通知 */
	@SuppressWarnings("deprecation")
	public static void notificationForDLAPK(Context context, String url) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null || url == null) {
			return;
		}
		String name = new File(url).getName();
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On Android O and later a notification has to name an existing channel, so the
			// channel is created before the builder refers to it.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText("正在下载 " + name)
				.setTicker("正在下载 " + name)
				.setAutoCancel(true);
		// The url's hash is the notification id, so a second call for the same url replaces the
		// earlier notification instead of adding one.
		nm.notify(url.hashCode(), builder.build());
	}
}
