/*
 * Shows a simple OK-only dialog or a centred toast, with a variant that shows a toast only once
 * for each key.
 */
package com.jf.qszy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * 提示框与提示Toast
 */
public class DialogTipsUtil {
	// 已提示过的键：带键的提示每个键只显示一次
	private static final Set<String> sShownKeys = new HashSet<String>();

	/**
	 * 显示只有"确定"按钮的提示框。服务等非Activity的context不能弹框，改用长Toast显示标题和内容
	 *
	 * @param theme 对话框主题，0为缺省主题
	 */
	public static void showBox(Context context, int titleId, int iconId, int msgId, int theme) {
		// A finishing activity also takes the toast path, since showing a dialog on it would fail.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			new AlertDialog.Builder(context, theme)
					.setTitle(titleId)
					.setIcon(iconId)
					.setMessage(msgId)
					.setPositiveButton(android.R.string.ok, null)
					.show();
		} else {
			Toast.makeText(context.getApplicationContext(),
					context.getString(titleId) + "：" + context.getString(msgId), Toast.LENGTH_LONG).show();
		}
	}

	/** 屏幕居中显示的Toast */
	public static void layoutToast(Context context, int msgId, int duration) {
		Toast toast = Toast.makeText(context, msgId, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 同一个键（如景点id）只提示一次 */
	public static void layoutToast(Context context, int msgId, int duration, String key) {
		synchronized (sShownKeys) {
			// add returns false when the key is already present. A null key maps to "", so all
			// null-key calls share one slot and only the first shows.
			if (!sShownKeys.add(key == null ? "" : key)) {
				return;
			}
		}
		layoutToast(context, msgId, duration);
	}
}
