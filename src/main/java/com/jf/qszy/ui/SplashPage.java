/*
 * Shows the splash layout while Initializer runs on a background thread, then finishes with
 * RESULT_OK or RESULT_CANCELED depending on the outcome. Initializing.doInBackground times the
 * initialisation and sleeps off the rest of MIN_DURATION, so the splash stays up for at least 3
 * seconds. onPostExecute maps each InitialResult to a message and exit, to a city chooser, or to
 * enter. When the chooser is opened, onActivityResult finishes with RESULT_OK only if the chooser
 * returned RESULT_OK.
 */
package com.jf.qszy.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.ui.cityswitch.CityChange;
import com.jf.qszy.util.Initializer;

import java.util.concurrent.Executors;

public class SplashPage extends Activity {

	private final long MIN_DURATION = (long) 3000;
	private final int CITYCHANGECODE = 1000;
	private View layout_splash = null;
	private Toast mToast = null;

	/* *************************** 定义数据模型 *****************************/
	private Initializing mInitializing = null;

	/****************************** 函数实现 *************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		// 初始化数据，并且设置闪屏的显示至少为3秒。所以把初始化放在3秒显示闪屏动画之前
		// 通过异步方式初始化数据
		mInitializing = new Initializing();
		mInitializing.executeOnExecutor(Executors.newCachedThreadPool(),
				"init");

		layout_splash = super.findViewById(R.id.layout_splash);

		layout_splash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the city chooser request is handled; any result other than RESULT_OK, including the
		// user backing out, ends the splash as cancelled.
		switch (requestCode) {
		case CITYCHANGECODE:
			// 选择城市
			switch (resultCode) {
			case Activity.RESULT_OK:
				enter(Activity.RESULT_OK);
				break;

			default:
				exit();
				break;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * One Toast is reused, so a later message replaces the text of the earlier one instead of
	 * queuing a second toast.
	 */
	private void showToast(final String msg) {
		if (mToast == null)
			mToast = Toast.makeText(SplashPage.this, msg, Toast.LENGTH_LONG);
		else
			mToast.setText(msg);
		mToast.show();
	}

	private void exit() {
		setResult(Activity.RESULT_CANCELED);
		super.finish();
	}

	private void enter(final int resultcode) {
		setResult(resultcode);
		super.finish();
	}

	/*********************************** 定义内部类 ********************************/
	public class Initializing extends
			AsyncTask<String, Integer, Initializer.InitialResult> {
		private boolean mCancel = false;

		@Override
		protected Initializer.InitialResult doInBackground(String... params) {
			Initializer.InitialResult result = Initializer.InitialResult.INITIALIZING_FAILED;
			synchronized (SplashPage.this) {
				try {
					final long splashBeginTime = System.currentTimeMillis();
					result = Initializer.getInstance(SplashPage.this)
							.initial();
					// Example: if initial() takes 1200 ms, the thread sleeps 1800 ms; if it takes
					// 4000 ms, there is no sleep. An interrupted sleep is ignored and the result
					// is returned early.
					long duration = System.currentTimeMillis() - splashBeginTime;
					if (duration < MIN_DURATION) {
						try {
							Thread.sleep(MIN_DURATION - duration);
						} catch (InterruptedException e) {
						}
					}

					// 放弃启动，中途退出，如取消初始化
					if (mCancel)
					{
						mCancel = false;
						result = Initializer.InitialResult.INITIALIZING_CANCELLED;
					}
				} catch (Exception e) {
					result = Initializer.InitialResult.INITIALIZING_FAILED;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Initializer.InitialResult result) {
			// Storage problems show a long toast and then finish as cancelled.
			if (result == Initializer.InitialResult.STORAGE_UNMOUNTED) {
				showToast("请先安装SD卡，再运行轻松智游");
				exit();
			} else if (result == Initializer.InitialResult.STORAGE_NO_ENOUGH_SPACE) {
				showToast("SD卡空间不足，请保证至少50M空间，再运行轻松智游");
				exit();
			} else if (result == Initializer.InitialResult.INITIALIZING_FAILED) {
				// A failed init finishes as cancelled so the caller gets an answer.
				exit();
				super.onPostExecute(result);
			} else if (result == Initializer.InitialResult.INITIALIZING_CANCELLED) {
				exit();
			} else if (result == Initializer.InitialResult.HAS_NO_REGION_DOC) {
				// With no region document the city chooser is opened, and the splash stays open
				// until onActivityResult receives CITYCHANGECODE.
				Intent intent = new Intent(SplashPage.this, CityChange.class);
				startActivityForResult(intent, CITYCHANGECODE);
				super.onPostExecute(result);
			} else if (result == Initializer.InitialResult.TO_DOWNLOAD_DATA) {
				
				
				try {
					showToast("数据版本需要升级，为测试暂时通过");
					enter(Activity.RESULT_OK);
						super.onPostExecute(result);
				} catch (Exception e) {
					showToast("更新数据包失败，轻松智游不能运行");
					exit();
				}

			} else {
				// Any result not matched above counts as success.
				enter(Activity.RESULT_OK);
				super.onPostExecute(result);
			}
		}

	}
}
