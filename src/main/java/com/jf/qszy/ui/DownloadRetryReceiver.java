/*
 * Checks the two extras independently, so one broadcast can retry a version, a data pack, or both.
 * A missing extra, or one of another type, is skipped because instanceof is false for null. The
 * notifiers get the application context, which outlives this onReceive call.
 */
package com.jf.qszy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jf.qszy.entity.DataPackInfo;
import com.jf.qszy.entity.Version;

import java.io.Serializable;

/**
 * 下载失败通知的“点击重试”：收到NewVersionUpgradingNotifier、NewDataPackUpgradingNotifier发出的重试广播，
 * 由同一个下载升级器重新下载广播带来的新版本（"Version"）或新数据包（"DataPack"）
 */
public class DownloadRetryReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Serializable version = intent.getSerializableExtra("Version");
		if (version instanceof Version)
			NewVersionUpgradingNotifier.getInstance(context.getApplicationContext(), (Version) version).downloadToUpgrade();
		Serializable dataPack = intent.getSerializableExtra("DataPack");
		if (dataPack instanceof DataPackInfo)
			NewDataPackUpgradingNotifier.getInstance(context.getApplicationContext(), (DataPackInfo) dataPack).downloadToUpgrade();
	}
}
