/*
 * Checks whether the GPS provider is enabled and, when it is not, offers to open the system
 * location settings.
 */
package com.jf.qszy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS开关检测：未打开时提示用户去系统设置中打开
 */
public class GPSUtil {

	/**
	 * @return GPS是否已打开；未打开时弹框提示，确定后进入位置设置页
	 */
	public static boolean isGpsOpened(final Activity activity) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// A missing LocationManager counts as GPS off.
		boolean opened = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The dialog is shown asynchronously. The return value is the state at call time and does
		// not change if the user enables GPS from the dialog.
		if (!opened && !activity.isFinishing()) {
			new AlertDialog.Builder(activity)
					.setTitle("GPS未打开")
					.setMessage("自动讲解和定位需要GPS，是否去设置中打开？")
					.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						}
					})
					.setNegativeButton("取消", null)
					.show();
		}
		return opened;
	}
}
