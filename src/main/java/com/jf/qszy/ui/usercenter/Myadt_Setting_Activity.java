/*
 * Settings screen: on each resume it shows the signed-in user's nickname and round avatar, or a
 * not-signed-in label, plus a cache-size label. Clicks open the about page, the feedback screen,
 * the profile or login screen depending on login state, or start an update check that onDestroy
 * cancels. A worker thread can post a circle-cropped avatar bitmap to mHandler with code 1, which
 * puts it on the image view.
 */
package com.jf.qszy.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.ui.scenic.Scenic_Tips_Act;
import com.jf.qszy.util.BitmapUtil;
import com.jf.qszy.util.CricleTransformation;
import com.jf.qszy.util.upgrade.UpdateUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;

public class Myadt_Setting_Activity extends Activity implements View.OnClickListener {
	private View aboutus, update, advice;
	private View namelayout, back;

	private TextView nickname, cache;
	private ImageView imageView;
	private UpdateUtils mUpdate = null;

	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myadt_setting_layout);
		nickname = (TextView) findViewById(R.id.name);
		imageView = (ImageView) findViewById(R.id.qrimage);
		aboutus = findViewById(R.id.aboutus);
		update = findViewById(R.id.update);
		advice = findViewById(R.id.advice);
		cache = (TextView) findViewById(R.id.clearcache);
		namelayout = findViewById(R.id.namelayout);
		back = findViewById(R.id.back);

		aboutus.setOnClickListener(this);
		advice.setOnClickListener(this);
		update.setOnClickListener(this);
		cache.setOnClickListener(this);
		namelayout.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/*****************
	 * 获得缓存大小，当前固定为0
	 */
	private float getcacher() {
		float a = 0;
		return a;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.aboutus:
			Intent intent = new Intent(getApplicationContext(), Scenic_Tips_Act.class);
			// The web view screen receives the page address and title as extras.
			intent.putExtra("url", GlobalVar.texturl3 + "/look/about");
			intent.putExtra("title", "关于我们");
			startActivity(intent);
			break;
		case R.id.clearcache:
			Toast.makeText(getApplicationContext(), "clearcache", Toast.LENGTH_SHORT).show();
			break;

		case R.id.namelayout:
			// Signed-in users go to their profile, others to the login screen.
			if (GlobalVar.getlogin()) {
				Intent intent2 = new Intent(getApplicationContext(), Myadt_Touristinfo_Activity.class);
				startActivity(intent2);
			} else {
				Intent intent2 = new Intent(getApplicationContext(), Myadt_Login_Activity.class);
				startActivity(intent2);
			}
			break;
		case R.id.update:
			// A new checker is made on each click, and only the latest one is kept for cancelling
			// in onDestroy.
			mUpdate = new UpdateUtils(this, "hunan.zhangjj");
			mUpdate.checkVersion("appNo=%d&regionId=%s");
			break;
		case R.id.advice:
			Intent intent3 = new Intent(getApplicationContext(), Myadt_Advice_Activity.class);
			startActivity(intent3);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Myadt_Setting_Activity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Myadt_Setting_Activity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		if (GlobalVar.getlogin()) {
			String avt = GlobalVar.handDevice.getPhoto();
			// A null photo leaves the image view unchanged. An empty one loads the bundled default
			// avatar, and any other value is loaded as an address, falling back to the default on
			// error; both paths are cropped round.
			if (GlobalVar.handDevice.getPhoto() != null) {
				if("".equals(avt)){
					Picasso.with(getApplicationContext()).load(R.drawable.myadt_touxiang).placeholder(R.drawable.myadt_touxiang).error(R.drawable.myadt_touxiang).transform(new CricleTransformation()).into(imageView);
				}else{
					Picasso.with(getApplicationContext()).load(avt).placeholder(R.drawable.myadt_touxiang).error(R.drawable.myadt_touxiang).transform(new CricleTransformation()).into(imageView);
				}
			}
			nickname.setText(GlobalVar.handDevice.getNickName());
		} else {
			// Not signed in: resets both the label and the avatar so a previous user's data is not
			// kept after logout.
			nickname.setText("未登录");
			imageView.setImageResource(R.drawable.myadt_touxiang);
		}

		// A zero size shows the "no cache" text; otherwise the size is shown with an "M" suffix.
		if (getcacher() == 0) {
			cache.setText("暂无本地缓存");
		} else {
			cache.setText("清空本地缓存" + getcacher() + "M");
		}

	}

	@Override
	protected void onDestroy() {
		if (mUpdate != null) {
			mUpdate.cancel();
		}
		super.onDestroy();
	}

	class MygetimageThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Skips the download when there is no photo address, null or empty.
			if (GlobalVar.handDevice.getPhoto() != null && !GlobalVar.handDevice.getPhoto().isEmpty()) {
				Bitmap bitmap = BitmapUtil.getBitmap(GlobalVar.handDevice.getPhoto(), getApplicationContext());
				if (bitmap != null) {

					Message msg = new Message();
					// The bitmap is cropped round using half its width and height before it goes
					// to the main thread.
					msg.obj = BitmapUtil.getCircleBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 1 is the only message handled; its obj must be a Bitmap.
			if (msg.what == 1) {
				Bitmap bitmap = (Bitmap) msg.obj;
				imageView.setImageBitmap(bitmap);
			}
		}
	};
}
