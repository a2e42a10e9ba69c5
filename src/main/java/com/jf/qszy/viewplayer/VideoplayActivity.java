package com.jf.qszy.viewplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.ui.MyDialog;
import com.jf.qszy.ui.video.MyVideoView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a video URL in full screen. The URL and start position come from intent extras or from
 * GlobalVar. When Wi-Fi is not connected, playback waits for the user to confirm in a dialog.
 * create() wires up the video view, a popup controller, and a timer that samples received bytes
 * once a second. All UI work goes through handler: message 100 updates the speed text, 200 hides
 * the controller and is posted 5 s later, and 300 refreshes the seek bar and time label, then
 * re-posts itself each second. onPause saves the position and URL to GlobalVar and goback clears
 * them, while GlobalVar.back and GlobalVar.isback decide whether onResume seeks and resumes.
 */
public class VideoplayActivity extends Activity implements View.OnClickListener {

	private MyVideoView myVideoView;
	private String url = "";// 网络链接 MP4路径
	private View linearLayout;// 显示正在加载的UI
	private TextView speed;// 显示网速
	private Timer timer;// 计时器
	/**
	 * oldkb is the previous reading from getUidRxBytes; newkb is the difference over one timer
	 * tick.
	 */
	private long newkb, oldkb;
	/**
	 * Playback position in milliseconds, taken from the "time" extra, from GlobalVar, or from the
	 * current position in onPause.
	 */
	private int time;
	private SeekBar seekBar;
	private ImageView playbtn;
	private ImageView replaybtn;
	private TextView playtime;
	private PopupWindow popupWindow;
	private View stop;
	private String duration;
	private View control01;
	private View control02;
	/**
	 * The first speed sample is skipped: oldkb starts at 0, so the first difference is the whole
	 * counter rather than one second's traffic.
	 */
	private int speedSampleCount = 0;
	String reading = "";
	private boolean gongsizhongduan = false;// 标志屏幕旋转结束后是否正在播放
	/**
	 * Time the activity was created; goback measures elapsed time from it.
	 */
	Calendar cchushi;
	private GestureDetector mGestureDetector = null;
	MyDialog dialog;
	/**
	 * Set only by the "watch anyway" button; without it, the dismiss listener finishes the
	 * activity.
	 */
	private boolean continueOnMobileData = false;;

	protected void onCreate(Bundle savedInstanceState) {
		// 全屏显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before content is set, so the window flags are applied
		// ahead of setContentView.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// 显示视频播放XML
		setContentView(R.layout.videoplayer);// 设置显示内容video play
		cchushi = Calendar.getInstance();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString("fileurl");
			if (bundle.containsKey("time")) {
				time = bundle.getInt("time");
			} else
				time = 0;
		} else {
			// With no extras at all, the position and URL saved in GlobalVar by an earlier onPause
			// are used.
			time = GlobalVar.mp4time;
			url = GlobalVar.mp4filename;
		}
		// 初始化控件
		init();
		// back = true makes the first onResume skip seeking and starting and just clear the flag,
		// since create() handles the initial seek.
		GlobalVar.back = true;
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Only Wi-Fi is checked, so mobile data and having no network both bring up the
		// confirmation dialog.
		if (!mWifi.isConnected()) {
			dialog = new MyDialog(VideoplayActivity.this, "当前不在WIFI状态下，建议在WIFI状态下观看视频", "依然观看",
					"放弃", new MyDialog.MyDialogListener() {
						@Override
						public void onClick(View view) {
							continueOnMobileData = true;
							dialog.dismiss();
							create();
						}
					}, new MyDialog.MyDialogCancleListener() {
						@Override
						public void onClick(View view) {
							finish();
						}
					});
			dialog.show();
			// The positive button sets continueOnMobileData before dismissing, so this listener
			// finishes the activity for every other way the dialog closes.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					if (!continueOnMobileData) {
						finish();
					}
				}
			});
		}else {
			create();
		}
	}

	private void create() {
		// Controls, listeners and the speed timer are created only here; with an empty URL, or
		// before the mobile-data dialog is answered, mGestureDetector stays null and onTouchEvent
		// hands touches straight to the activity.
		if (url != null && url.length() != 0) {
			// 点击空白弹出popupwindow
			popupWindow = initPopupwindow();
			myVideoView.setVideoURI(Uri.parse(url));
			myVideoView.requestFocus();
			// Seeking before preparation relies on the video view keeping the position until
			// playback starts.
			myVideoView.seekTo(time);
			setlistener();
			mGestureDetector = new GestureDetector(getApplicationContext(), new MySimpleOnGestureListener());
			timer = new Timer();
			// The first run is 1 s after scheduling, then every 1 s on the timer's own thread;
			// results reach the UI only through handler.
			timer.schedule(task, 1000, 1000);

		} else {
			Toast.makeText(getApplicationContext(), "该视频不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees each touch first; only unconsumed events fall through to the
		// default handling.
		boolean detectedUp = mGestureDetector != null && mGestureDetector.onTouchEvent(event);
		if (!detectedUp) {
			detectedUp = super.onTouchEvent(event);
		}
		return detectedUp;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		// A true mp3mp4 flag takes the position and URL from GlobalVar without reloading here;
		// otherwise the new intent's extras are read, so it must carry extras.
		if (GlobalVar.mp3mp4) {
			GlobalVar.mp3mp4 = false;
			time = GlobalVar.mp4time;
			url = GlobalVar.mp4filename;
		} else {
			GlobalVar.back = true;
			url = bundle.getString("fileurl");
			if (bundle.containsKey("time")) {
				time = bundle.getInt("time");
			} else
				time = 0;
			// The video is reloaded only if create() has already run, which is shown by
			// mGestureDetector being non-null. The refresh loop is removed because onPrepared
			// starts it again.
			if (mGestureDetector != null && url != null && url.length() != 0) {
				handler.removeMessages(300);
				myVideoView.setVideoURI(Uri.parse(url));
				myVideoView.seekTo(time);
			}
		}
		super.onNewIntent(intent);
	}

	/**
	 * 获得控件id
	 */
	private void init() {
		myVideoView = (MyVideoView) findViewById(R.id.myvideoview);
		linearLayout = findViewById(R.id.progress_loading_layout);
		speed = (TextView) findViewById(R.id.speed);
	}

	/**
	 * 设置播放器监听
	 */
	private void setlistener() {
		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 播放完毕
			@Override
			public void onCompletion(MediaPlayer mp) {
				// isback makes the next onResume skip restoring; goback clears the saved globals
				// and finishes.
				GlobalVar.isback = true;
				goback();
			}
		});
		myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Only error codes 261 and 1 show the network dialog. Returning true marks every
				// error as handled, so the media player does not go on to call the completion
				// listener.
				if (what == 261 || what == 1) {
					try {
						dialog = new MyDialog(VideoplayActivity.this, "联网失败，请检查您的网络！", "确定 ", "",
								new MyDialog.MyDialogListener() {
									@Override
									public void onClick(View view) {
										dialog.dismiss();
										finish();
									}
								});
						dialog.show();
					} catch (Exception e) {
					}
				}
				return true;
			}
		});
		myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {// 准备好播放时
					@Override
					public void onPrepared(MediaPlayer mp) {
						// The seek bar range is the duration in ms, so all seek positions are in
						// ms. Hours are dropped by minute %= 60: 754000 ms gives 12:34, while 3725
						// s gives 62 minutes, shown as 02:05.
						final int durationMs = myVideoView.getDuration();
						seekBar.setMax(durationMs);
						int time = durationMs / 1000;
						int minute = time / 60;
						int second = time % 60;
						minute %= 60;
						duration = String.format("%02d:%02d", minute, second);
						myVideoView.start(); // 播放
						hideControllerDelay();
						// Starts the once-a-second refresh loop of message 300.
						handler.sendEmptyMessage(300);
						linearLayout.setVisibility(View.GONE);
						mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
							@Override
							public void onBufferingUpdate(MediaPlayer mp, int percent) {
								// Buffered percent is mapped onto the ms range; for example,
								// 754000 * 40 / 100 = 301600.
								seekBar.setSecondaryProgress(durationMs * percent / 100);
							}
						});
						mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
							public boolean onInfo(MediaPlayer mp, int what, int extra) {
								switch (what) {
								case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 开始缓存
									linearLayout.setVisibility(View.VISIBLE);// 显示正在加载的画面
									break;
								case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 缓存结束
									linearLayout.setVisibility(View.GONE);// 隐藏正在加载的页面
									break;
								}
								return true;
							}
						});
					}
				});
	}

	/**
	 * 暂停播放并保存播放进度
	 */
	protected void onPause() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// The position is read before pausing and saved to GlobalVar, so a later start without
		// extras resumes from it.
		time = myVideoView.getCurrentPosition();
		if (myVideoView.isPlaying()) {
			myVideoView.pause();
			playbtn.setImageResource(R.drawable.btnplay);
		}
		GlobalVar.mp4time = time;
		GlobalVar.mp4filename = url;
		super.onPause();
	}

	TimerTask task = new TimerTask() {
		public void run() {
			// getUidRxBytes is called twice, so oldkb holds the second reading rather than the
			// value used for newkb.
			newkb = getUidRxBytes() - oldkb;
			oldkb = getUidRxBytes();
			Message message = new Message();
			message.what = 100;
			message.obj = newkb;
			handler.sendMessage(message);
		}
	};

	/**
	 * Created on the main thread, so messages sent from the timer thread are handled on the UI
	 * thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				long speed2 = (Long) msg.obj;
				// The first sample only increments the counter; every later one is shown as KB/S.
				if (speedSampleCount == 0) {
					speedSampleCount++;
				} else
					speed.setText(speed2 + "KB/S");
				break;
			case 200:
				if (popupWindow != null && popupWindow.isShowing())
					popupWindow.dismiss();
				break;
			case 300:
				int time = myVideoView.getCurrentPosition();
				seekBar.setProgress(time);
				int ss = time / 1000;
				int m = ss / 60;
				int s = ss % 60;
				m %= 60;
				playtime.setText(String.format("%02d:%02d", m, s) + "/" + duration);
				// Re-posts itself, so the label updates every second until message 300 is removed.
				sendEmptyMessageDelayed(300, 1000);
				break;

			}
		}
	};

	protected void onDestroy() {
		// Pending hide and refresh messages are removed so they cannot touch views after destroy;
		// cancelling the timer stops speed sampling.
		handler.removeMessages(200);
		handler.removeMessages(300);
		if (timer != null)
			timer.cancel();
		myVideoView.stopPlayback();
		url = null;
		super.onDestroy();
	}

	private String getConnectedWiFi() {
		String ssid = "";
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			// The SSID is returned with surrounding quotes removed, so "\"Home\"" becomes Home; it
			// is empty when there is no connection info or the SSID is null.
			ssid = wifiInfo.getSSID();
			if (ssid == null)
				ssid = "";
			else if (ssid.startsWith("\""))
				ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * 系统退出
	 */
	public void onBackPressed() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Both branches close the player through goback; only the branch without a dialog sets
		// isback.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			goback();
		} else {
			GlobalVar.isback = true;
			goback();
		}
	}

	/**
	 * 设置播放界面方向
	 */
	@SuppressLint("WrongCall")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		myVideoView.onMeasure(GlobalVar.heightPixels, GlobalVar.widthPixels);
		// On landscape, a fresh instance is started with the current URL and position as extras,
		// and this one is finished. On portrait, gongsizhongduan is set so the next onResume seeks
		// without starting playback.
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			gongsizhongduan = false;
			Intent intent = new Intent(getApplicationContext(), VideoplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fileurl", url);
			bundle.putInt("time", myVideoView.getCurrentPosition());
			intent.putExtras(bundle);
			startActivity(intent);
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			finish();
		} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			gongsizhongduan = true;
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 恢复到保存的播放进度
	 */
	protected void onResume() {
		GlobalVar.mp4mp3 = true;
		// Both flags false means a normal return from pause: seek to the saved time and restart
		// unless gongsizhongduan is set. Otherwise the flags are just cleared for the next resume.
		if (!GlobalVar.isback && !GlobalVar.back) {
			myVideoView.seekTo(time);
			if (!gongsizhongduan) {
				myVideoView.start();
				// playbtn is null until create() has built the popup, so the exception from
				// setting its image is caught.
				try {
					playbtn.setImageResource(R.drawable.btnpause);
				} catch (Exception e) {
				}
			}
			gongsizhongduan = false;
		} else {
			GlobalVar.isback = false;
			GlobalVar.back = false;
		}
		super.onResume();
	}

	/**
	 * 停止播放并关闭页面
	 */
	private void goback() {
		// Clearing the saved URL and position means a later start without extras has nothing to
		// resume; the task and timer are cancelled so speed sampling stops.
		GlobalVar.mp4mp3 = false;
		GlobalVar.mp4filename = null;
		GlobalVar.mp4time = 0;
		if (task != null)
			task.cancel();
		if (timer != null)
			timer.cancel();
		myVideoView.stopPlayback();
		VideoplayActivity.this.finish();
		try {
			// The start and current times are formatted to whole seconds and parsed back, so
			// duringTime is the elapsed whole seconds; any exception is ignored.
			SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");// 设置日期格式
			Calendar xianzai = Calendar.getInstance();
			String cchushi1 = df.format(cchushi.getTime());
			String xianzai1 = df.format(xianzai.getTime());
			ParsePosition pos = new ParsePosition(0);
			ParsePosition pos1 = new ParsePosition(0);
			Date strtodate = df.parse(cchushi1, pos);
			Date strtodate1 = df.parse(xianzai1, pos1);
			int duringTime = (int) ((strtodate1.getTime() - strtodate.getTime()) / 1000);

		} catch (Exception e) {
		}
	}

	// 获取接收的字节数
	public long getUidRxBytes() {
		PackageManager pm = getPackageManager();

		ApplicationInfo ai = null;
		try {
			ai = pm.getApplicationInfo("com.jf.qszy", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		long uidRXBytes = TrafficStats.getUidRxBytes(ai.uid);

		// Returns 0 when per-uid counting is unsupported, otherwise the device-wide total received
		// bytes divided by 1024. With one reading per second, the difference between readings is
		// in KB/s.
		return (uidRXBytes == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024));
	}

	/**
	 * 控制条控制
	 */
	public PopupWindow initPopupwindow() {
		// The controller is built only once; later calls just close it if it is showing.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = layoutInflater.inflate(R.layout.mp4controlwindow, null);
			// This listener gets touches that no child consumed; it hides the controller at once
			// and returns false.
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					cancelDelayHide();
					hideController();
					return false;
				}
			});
			seekBar = (SeekBar) v.findViewById(R.id.seekbar);
			playbtn = (ImageView) v.findViewById(R.id.playBtn);
			replaybtn = (ImageView) v.findViewById(R.id.resetBtn);
			stop = v.findViewById(R.id.stop);
			playtime = (TextView) v.findViewById(R.id.playtime);
			control01 = v.findViewById(R.id.control01);
			control02 = v.findViewById(R.id.control01);
			// The control bar consumes its own touches, so taps on it do not fall through to the
			// root listener, which would hide the controller.
			control01.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return true;
				}

			});
			control02.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return true;
				}

			});

			playbtn.setOnClickListener(VideoplayActivity.this);
			replaybtn.setOnClickListener(VideoplayActivity.this);
			stop.setOnClickListener(VideoplayActivity.this);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				// The target position is kept while dragging and applied in a single seekTo when
				// the finger lifts.
				int pendingProgress;

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					myVideoView.seekTo(pendingProgress);
					cancelDelayHide();
					hideControllerDelay();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					pendingProgress = seekBar.getProgress();
					handler.sendEmptyMessage(300);
					// The delayed hide is cancelled while dragging and re-armed in
					// onStopTrackingTouch.
					handler.removeMessages(200);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser)
						pendingProgress = progress;
				}
			});

			popupWindow = new PopupWindow(v, GlobalVar.heightPixels, GlobalVar.widthPixels);
			popupWindow.setAnimationStyle(R.style.AnimationFade);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// A background drawable plus outside-touchable lets a touch outside the popup dismiss
			// it.
			popupWindow.setOutsideTouchable(true);
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			cancelDelayHide();
		}
		return popupWindow;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playBtn:
			if (myVideoView.isPlaying()) {
				myVideoView.pause();
				playbtn.setImageResource(R.drawable.btnplay);
			} else {
				myVideoView.start();
				playbtn.setImageResource(R.drawable.btnpause);
			}
			// Every button press restarts the 5-second auto-hide.
			cancelDelayHide();
			hideControllerDelay();
			break;
		case R.id.resetBtn:
			// Reset moves both playback and the seek bar to 0 ms.
			myVideoView.seekTo(0);
			seekBar.setProgress(0);
			playbtn.setImageResource(R.drawable.btnpause);
			cancelDelayHide();
			hideControllerDelay();
			break;
		case R.id.stop:
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				goback();
			} else {
				GlobalVar.isback = true;
				goback();
			}
			break;
		}
	}

	private void hideController() {
		if (popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();
	}

	private void hideControllerDelay() {
		// Hides the controller after 5000 ms unless cancelDelayHide removes the message first.
		handler.sendEmptyMessageDelayed(200, 5000);
	}

	private void cancelDelayHide() {
		handler.removeMessages(200);
	}

	class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// popupWindow is non-null here because create() builds it before the gesture detector
			// exists. A single tap toggles the controller, and showing it re-arms the 5-second
			// hide.
			if (!popupWindow.isShowing()) {
				popupWindow.showAsDropDown(myVideoView, 0, -GlobalVar.widthPixels);
				cancelDelayHide();
				hideControllerDelay();
			} else {
				cancelDelayHide();
				hideController();
			}
			return true;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
