/*
 * Plays a video URL in a full-screen landscape activity, with a popup control bar that holds
 * play/pause, restart, stop, a seek bar and time text. onCreate takes the URL and start position
 * from the Intent extras, or from the shared PlaybackState singleton when there are none, and
 * warns when WiFi is not connected. startPlayback then builds the controls and hands the URI to
 * MyVideoView. The Handler drives the UI: message 300 refreshes progress once a second, and
 * message 200 hides the popup 5 seconds after each interaction. PlaybackState carries position,
 * URL and flags through pause/resume, new intents and the landscape relaunch, and finishPlayback
 * clears it.
 */
package com.jf.qszy.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.umeng.analytics.MobclickAgent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * 视频播放界面Activity
 * 
 */
public class VideoplayActivity extends Activity implements View.OnClickListener {
	private MyVideoView videoView;

	private PopupWindow controlWindow;

	private ImageView playButton;

	private ImageView resetButton;

	private View stopButton;

	private SeekBar seekBar;

	private TextView playTimeText;

	/**
	 * Duration as "mm:ss", set in onPrepared and appended to every progress refresh.
	 */
	private String durationText;

	private String fileUrl = "";

	private View loadingLayout;

	private View controlView1;

	private View controlView2;

	private long lastUpdateTime;

	private long elapsedTime;

	/**
	 * 上次播放时间
	 */
	private int seekPosition;

	private TextView speedText;

	/**
	 * Counts speed messages so the first one is swallowed and only later ones update speedText.
	 */
	private int speedCounter = 0;

	private Timer timer;

	String videoTitle = "";

	/**
	 * Flag for identifying portrait mode.
	 */
	private boolean portrait = false;

	/**
	 * The tap detector
	 */
	private GestureDetector gestureDetector = null;

	/**
	 * Whether the user chose to keep watching without WiFi.
	 */
	private boolean userAcceptedWifi = false;

	/**
	 * Shared singleton: onPause writes position and URL into it, onCreate reads them when there
	 * are no extras, and finishPlayback resets them.
	 */
	private PlaybackState playbackState = null;

	/**
	 * Taken in onCreate; finishPlayback measures the time from here to the end of playback.
	 */
	Calendar startCalendar;

	/**
	 * Handler for messages: 100 shows the download speed, 200 hides the
	 * controls, 300 updates the play progress once a second.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 100:
				long speed = (Long) msg.obj;
				// The first speed message only bumps the counter; from the second on the value is
				// shown.
				if (speedCounter == 0) {
					speedCounter++;
				} else {
					speedText.setText(speed + "KB/S");
				}
				break;
			case 200:
				if (controlWindow != null && controlWindow.isShowing()) {
					controlWindow.dismiss();
				}
				break;
			case 300:
				// 播放时间
				int currentPosition = videoView.getCurrentPosition();

				seekBar.setProgress(currentPosition);
				// Milliseconds to mm:ss, e.g. 125500 → 125 s → "02:05"; minutes are taken modulo
				// 60, so 3725000 ms also shows "02:05".
				int totalSeconds = currentPosition / 1000;
				int totalMinutes = (totalSeconds / 60);
				int sec = totalSeconds % 60;
				int minute = totalMinutes % 60;
				String input = String.format("%02d:%02d", minute, sec);
				input += "/" + durationText;

				playTimeText.setText(input);
				// Re-posting itself makes one send start a once-a-second loop, which runs until
				// onDestroy removes message 300.
				sendEmptyMessageDelayed(300, 1 * 1000);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this precedes it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.videoplayer);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		playbackState = PlaybackState.getInstance();

		startCalendar = Calendar.getInstance();
		// Extras take priority; without them the last saved PlaybackState position and URL are
		// replayed.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fileUrl = bundle.getString("fileurl");
			if (bundle.containsKey("time")) {
				seekPosition = bundle.getInt("time");
			} else {
				seekPosition = 0;
			}
		} else {
			seekPosition = playbackState.position;
			fileUrl = playbackState.fileUrl;
		}

		bindViews();
		// Tells the first onResume not to seek and start, since startPlayback handles the first
		// start.
		playbackState.newlyStarted = true;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		/* 当前不在WiFi下观看视频时警告 */
		if (!wifiNetwork.isConnected()) {
			dialog = new MyDialog(VideoplayActivity.this,
					"当前不在WIFI状态下，建议在WIFI状态下观看视频", "依然观看", "放弃",
					new MyDialog.MyDialogListener() {

						@Override
						public void onConfirm(View v) {
							userAcceptedWifi = true;
							dialog.dismiss();
							startPlayback();
						}
					}, new MyDialog.MyDialogCancleListener() {

						@Override
						public void onCancel(View v) {
							finish();
						}
					});
			dialog.show();
			// Any dismissal without confirming, such as the back key, finishes the activity;
			// onConfirm sets userAcceptedWifi before dismissing, so confirming keeps it open.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface arg0) {
					/* WiFi提示框关闭时用户未选择继续观看的话，结束该播放活动 */
					if (!userAcceptedWifi) {
						finish();
					}
				}
			});
		} else {
			startPlayback();
		}
	}

	/**
	 * Needs bindViews to have run. A null or empty URL only shows a toast, leaving the controls
	 * and gesture detector unset, so touches fall through to the default handling.
	 */
	private void startPlayback() {
		if (fileUrl == null || fileUrl.length() == 0) {
			Toast.makeText(getApplicationContext(), "该视频不存在", 0)
					.show();
			return;
		}
		controlWindow = createControlWindow();
		/* 开始播放 */
		videoView.setVideoURI(Uri.parse(fileUrl));
		videoView.requestFocus();
		videoView.seekTo(seekPosition);
		setPlayerListeners();
		// Created last, so taps can only toggle the controls once createControlWindow has built
		// them.
		gestureDetector = new GestureDetector(getApplicationContext(),
				new TapToggleListener());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Playback may not have started yet
		if (gestureDetector == null) {
			return super.onTouchEvent(event);
		}
		// Events the tap detector does not handle go to the default activity handling.
		boolean tapped = gestureDetector.onTouchEvent(event);
		if (!tapped) {
			return super.onTouchEvent(event);
		}
		return tapped;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		/*
		 * 需要恢复之前的播放状态时，从playbackState中取出地址和进度；
		 * 否则按新的Intent播放，并用playbackState.newlyStarted标识这种情况
		 */
		if (playbackState.restorePending) {
			playbackState.restorePending = false;
			seekPosition = playbackState.position;
			fileUrl = playbackState.fileUrl;
		} else {
			playbackState.newlyStarted = true;
			fileUrl = bundle.getString("fileurl");
			if (bundle.containsKey("time")) {
				seekPosition = bundle.getInt("time");
			} else {
				seekPosition = 0;
			}
		}
		super.onNewIntent(intent);
	}

	private void bindViews() {
		videoView = (MyVideoView) findViewById(R.id.myvideoview);
		loadingLayout = findViewById(R.id.progress_loading_layout);
		speedText = (TextView) findViewById(R.id.speed);
	}

	MyDialog dialog;

	private void setPlayerListeners() {
		/* 播放完毕 */
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				playbackState.finished = true;
				finishPlayback();
			}
		});

		/* 错误处理 */
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				// Only MEDIA_ERROR_UNKNOWN and code 261 get a dialog whose single button closes
				// the activity; failures while showing it are ignored. Returning true marks every
				// error as handled, so MediaPlayer does not follow up with a completion callback.
				if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
						|| what == 261) {
					try {
						dialog = new MyDialog(VideoplayActivity.this,
								"联网失败，请检查您的网络！", "确定 ", "",
								new MyDialog.MyDialogListener() {

									@Override
									public void onConfirm(View v) {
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

		/* 准备好 */
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The duration in ms becomes the seek bar max, so progress, secondary progress and
				// seekTo all use milliseconds.
				final int imax = videoView.getDuration();
				seekBar.setMax(imax);
				int totalSeconds = imax / 1000;
				int totalMinutes = totalSeconds / 60;
				int sec = totalSeconds % 60;
				int minute = totalMinutes % 60;
				// E.g. 5400000 ms → 5400 s → 90 min → "30:00"; whole hours are dropped.
				durationText = String.format("%02d:%02d", minute, sec);
				videoView.start();
				scheduleHideControls();
				// Starts the once-a-second progress loop.
				messageHandler.sendEmptyMessage(300);
				loadingLayout.setVisibility(View.GONE);

				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// Buffer percent scaled to ms, e.g. imax 200000 and 40% → 80000.
						seekBar.setSecondaryProgress(imax * percent / 100);
					}
				});

				/* 缓存处理 */
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						switch (what) {
						case MediaPlayer.MEDIA_INFO_BUFFERING_START:
							// 开始缓存
							loadingLayout.setVisibility(View.VISIBLE);
							break;
						case MediaPlayer.MEDIA_INFO_BUFFERING_END:
							// 缓存完成，视频可以播放
							loadingLayout.setVisibility(View.GONE);
							break;
						default:
							break;
						}
						return true;
					}
				});
			}
		});

	}

	@Override
	protected void onPause() {
		if (controlWindow != null && controlWindow.isShowing()) {
			controlWindow.dismiss();
		}
		// The position is saved both here and in PlaybackState, so onResume, or a later onCreate
		// without extras, continues from it.
		seekPosition = videoView.getCurrentPosition();
		if (videoView.isPlaying()) {
			videoView.pause();
			playButton.setImageResource(R.drawable.btnplay);
		}
		playbackState.position = seekPosition;
		playbackState.fileUrl = fileUrl;

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removing pending hide and progress messages stops the handler from touching views after
		// destroy.
		messageHandler.removeMessages(200);
		messageHandler.removeMessages(300);
		videoView.stopPlayback();
		fileUrl = null;
		super.onDestroy();
	}

	/**
	 * Returns the connected SSID, or "" when there is no connection info or no SSID.
	 */
	private String getWifiSsid() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = "";
		if (wifiInfo != null) {
			ssid = wifiInfo.getSSID();
			if (ssid == null) {
				ssid = "";
			} else if (ssid.startsWith("\"")) {
				// Drops the first and last characters when the SSID is quoted, e.g. "\"Home\"" →
				// Home.
				ssid = ssid.substring(1, ssid.length() - 1);
			}
		}
		return ssid;

	}

	@Override
	public void onBackPressed() {
		if (controlWindow != null && controlWindow.isShowing()) {
			controlWindow.dismiss();
		}
		/* 提示框正在显示时，关闭提示框并结束播放页面 */
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			finishPlayback();
		} else {
			playbackState.finished = true;
			finishPlayback();
		}

	}

	@Override
	@SuppressLint("WrongCall")
	public void onConfigurationChanged(Configuration newConfig) {
		// Re-measures the video with the stored width and height before handling the orientation.
		videoView.onMeasure(playbackState.width, playbackState.height);
		if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
			portrait = false;
			// Landscape relaunches this activity with the URL and the position from the last
			// onPause as extras, then finishes this instance after closing its popup and dialog.
			Intent i = new Intent(getApplicationContext(),
					VideoplayActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("fileurl", fileUrl);
			bundle.putInt("time", playbackState.position);
			i.putExtras(bundle);
			startActivity(i);
			if (controlWindow != null && controlWindow.isShowing()) {
				controlWindow.dismiss();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			finish();

		} else if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
			// Portrait only sets the flag; the next onResume seeks without starting and clears it.
			portrait = true;
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		playbackState.active = true;

		// After a fresh start or a finish, onResume only clears the flags. Otherwise it seeks to
		// the saved position and restarts unless portrait. playButton is null until
		// createControlWindow has run, which the try covers.
		if (playbackState.finished || playbackState.newlyStarted) {
			playbackState.finished = false;
			playbackState.newlyStarted = false;
		} else {
			videoView.seekTo(seekPosition);
			if (!portrait) {
				videoView.start();
				try {
					playButton.setImageResource(R.drawable.btnpause);
				} catch (Exception e) {
				}

			}
			portrait = false;
		}

		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void finishPlayback() {
		// Resets the shared state so a later launch without extras has no URL and stops at the
		// "video does not exist" toast.
		playbackState.active = false;
		playbackState.fileUrl = null;
		playbackState.position = 0;
		if (timer != null) {
			timer.cancel();
		}

		videoView.stopPlayback();

		finish();
		// Elapsed seconds since onCreate, found by formatting and re-parsing both times at
		// one-second precision; any exception is ignored.
		try {
			Calendar nowCalendar = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			String startDate = format.format(startCalendar.getTime());
			String endDate = format.format(nowCalendar.getTime());
			ParsePosition pos1 = new ParsePosition(0);
			ParsePosition pos2 = new ParsePosition(0);
			Date d1 = format.parse(startDate, pos1);
			Date d2 = format.parse(endDate, pos2);
			long diff = d2.getTime() - d1.getTime();
			int diff2 = (int) (diff / 1000);
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the application info of this package.
	 * 
	 * @return always 0
	 */
	public long checkPackageInstalled() {
		String appName = "com.jf.qszy";

		PackageManager pm = getPackageManager();
		try {
			pm.getApplicationInfo(appName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public PopupWindow createControlWindow() {
		// The popup is inflated only once. Later calls reuse it and just dismiss it, cancelling
		// its pending hide, if it is showing.
		if (controlWindow == null) {
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View controlWindowLayout = inflater.inflate(
					R.layout.mp4controlwindow, null);
			// A touch on the popup background cancels the pending hide and closes the popup at
			// once; returning false lets the event continue.
			controlWindowLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					cancelHideControls();
					hideControlWindow();
					return false;
				}
			});
			seekBar = (SeekBar) controlWindowLayout.findViewById(R.id.seekbar);
			playButton = (ImageView) controlWindowLayout
					.findViewById(R.id.playBtn);
			resetButton = (ImageView) controlWindowLayout
					.findViewById(R.id.resetBtn);
			stopButton = controlWindowLayout.findViewById(R.id.stop);
			playTimeText = (TextView) controlWindowLayout
					.findViewById(R.id.playtime);
			controlView1 = controlWindowLayout.findViewById(R.id.control01);
			controlView2 = controlWindowLayout.findViewById(R.id.control01);
			// The control strip consumes its touches, so they never reach the background listener,
			// which would close the popup.
			controlView1.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			controlView2.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			playButton.setOnClickListener(this);
			resetButton.setOnClickListener(this);
			stopButton.setOnClickListener(this);
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				// Holds the last reported progress; the video seeks only when the drag ends, and
				// then the 5-second hide is restarted.
				int progress;

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					videoView.seekTo(progress);
					cancelHideControls();
					scheduleHideControls();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					// Refreshes progress at once and cancels the pending hide, so the popup stays
					// up while dragging.
					messageHandler.sendEmptyMessage(300);
					messageHandler.removeMessages(200);
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					this.progress = progress;
				}
			});

			// Sized to the PlaybackState width and height. Focus, a background drawable and
			// outside touch let outside taps and back close it.
			controlWindow = new PopupWindow(controlWindowLayout,
					playbackState.width, playbackState.height);
			controlWindow.setAnimationStyle(R.style.AnimationFade);
			controlWindow.setFocusable(true);
			controlWindow.setBackgroundDrawable(new BitmapDrawable());
			controlWindow.setOutsideTouchable(true);

		}
		if ((controlWindow != null && controlWindow.isShowing())) {
			controlWindow.dismiss();
			cancelHideControls();
		}
		return controlWindow;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.playBtn:
			// Toggles play/pause, swaps the icon, then restarts the 5-second hide.
			if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setImageResource(R.drawable.btnplay);
			} else {
				videoView.start();
				playButton.setImageResource(R.drawable.btnpause);
			}
			cancelHideControls();
			scheduleHideControls();
			break;
		case R.id.resetBtn:
			// Restart seeks to 0, resets the bar and shows the pause icon.
			videoView.seekTo(0);
			seekBar.setProgress(0);
			playButton.setImageResource(R.drawable.btnpause);

			cancelHideControls();
			scheduleHideControls();
			break;
		// Stop behaves like the back key.
		case R.id.stop:

			if (controlWindow != null && controlWindow.isShowing()) {
				controlWindow.dismiss();
			}
			/* 提示框正在显示时点击停止，关闭提示框并结束播放页面 */
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				finishPlayback();
			} else {
				playbackState.finished = true;
				finishPlayback();
			}
			break;
		default:
			break;
		}
	}

	private void hideControlWindow() {
		if (controlWindow != null && controlWindow.isShowing()) {
			controlWindow.dismiss();
		}
	}

	private void scheduleHideControls() {
		// Callers cancel first, so only one hide message is pending at a time.
		messageHandler.sendEmptyMessageDelayed(200, 5000);
	}

	/**
	 * Cancels a timer that hides the controls.
	 */
	private void cancelHideControls() {
		messageHandler.removeMessages(200);
	}

	/**
	 * A confirmed single tap shows the popup and starts the hide timer, or hides it if it is
	 * showing. The negative y offset of the popup height lifts it from the view's bottom edge over
	 * the video.
	 */
	class TapToggleListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (!controlWindow.isShowing()) {
				controlWindow.showAsDropDown(videoView, 0, -playbackState.height);
				cancelHideControls();
				scheduleHideControls();
			} else {
				cancelHideControls();
				hideControlWindow();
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
