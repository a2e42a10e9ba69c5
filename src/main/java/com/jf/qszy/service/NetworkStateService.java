/*
 * A started service whose receiver listens for connectivity broadcasts for as long as the service
 * lives. It shows a short toast each time such a broadcast arrives while there is no connection;
 * getting a network back shows nothing.
 */
package com.jf.qszy.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.widget.Toast;

import com.jf.qszy.util.NetUtil;

/**
 * 监听网络连接的变化，网络断开时提示用户
 */
public class NetworkStateService extends Service {
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
					&& !NetUtil.isConnnected(context)) {
				Toast.makeText(context, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Matches the registerReceiver call in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
