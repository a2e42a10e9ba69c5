/*
 * Shows a fixed QR code screen whose only action is the back button. It reports page start and end
 * to the Umeng analytics agent as the activity resumes and pauses.
 */
package com.jf.qszy.ui.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jf.qszy.R;
import com.umeng.analytics.MobclickAgent;

/*分享二维码界面：显示本应用的下载二维码，供他人扫描*/
public class Myadt_Qrcode_Activity extends Activity {

	private View back; // 返回键

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_qrcode_layout);
		back = findViewById(R.id.qrcode_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/***友盟统计分析*/
	@Override
	protected void onPause() {
		super.onPause();
		// Page end is reported before the session pause, and the name matches the one passed to
		// onPageStart so the two calls pair up.
		MobclickAgent.onPageEnd("Myadt_Qrcode_Activity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Started after super.onResume, using the same name that onPause ends.
		MobclickAgent.onPageStart("Myadt_Qrcode_Activity");
		MobclickAgent.onResume(this);
	}
}
