/*
 * Runs the on-site guide screen for one scenic spot. It reads launch extras into spot, region and
 * package fields, checks the downloadDocs records for the map and narration packages, downloads
 * and unzips what is missing, then builds an SMapView with spot icons, the chosen route and a live
 * location mark. Narration goes through a bound PlayService fed from the shared playList, with a
 * seek bar loop that polls it every half second. A simulated tour walks CurrentPlayLine spot by
 * spot through two Handler/Runnable pairs that share monicurrentspotindex, play_ststus and
 * currentmonipointpercent. initView must run before initbundle, and the download checks are posted
 * so they run after both.
 */
package com.jf.qszy.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.jf.qszy.R;
import com.jf.qszy.Utilities.Utilities;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.database.DBOpenHelper;
import com.jf.qszy.downloader.NotificationUtil;
import com.jf.qszy.downloader.bizs.DLManager;
import com.jf.qszy.downloader.interfaces.DLTaskListener;
import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.entity.JsonDatas;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.guiding.Guiding;
import com.jf.qszy.guiding.PlayInfoList;
import com.jf.qszy.map.GeographyHelper;
import com.jf.qszy.map.Linesteps;
import com.jf.qszy.map.ScenicAreaLineMD;
import com.jf.qszy.map.SearchActivity;
import com.jf.qszy.map.Spotlocate;
import com.jf.qszy.map.innerMap;
import com.jf.qszy.map.moniwanfa;
import com.jf.qszy.map.senciceLineDataTool;
import com.jf.qszy.map.spotSearch;
import com.jf.qszy.service.GPSTracker;
import com.jf.qszy.services.LocatingService;
import com.jf.qszy.task.DataRequestTask;
import com.jf.qszy.task.ZipExtractorTask;
import com.jf.qszy.util.DialogTipsUtil;
import com.jf.qszy.util.GPSUtil;
import com.jf.qszy.util.NetUtil;
import com.jf.qszy.voiceplayer.service.IPlayCallBack;
import com.jf.qszy.voiceplayer.service.PlayListItemInfo;
import com.jf.qszy.voiceplayer.service.PlayService;
import com.minovel.mapapi.entity.Layer;
import com.minovel.mapapi.entity.Line;
import com.minovel.mapapi.entity.Map;
import com.minovel.mapapi.entity.MyLocation;
import com.minovel.mapapi.entity.Overlay;
import com.minovel.mapapi.entity.PoiResult;
import com.minovel.mapapi.entity.Point;
import com.minovel.mapapi.entity.Regoin;
import com.minovel.mapapi.listeneripml.MarkMutualListener;
import com.minovel.mapapi.listeneripml.SMapViewListener;
import com.minovel.mapapi.view.SMapView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Guide_Activity extends FragmentActivity implements View.OnClickListener, Guide_Player_Getinfo,
		SensorEventListener, IPlayCallBack {
	/**
	 * States of the narration package. Only undownload and isdownload are ever assigned or
	 * branched on in this class; any other value falls through uiChange's default and changes
	 * nothing.
	 */
	private enum Status {
		undownload, isdownload, updata, loading
	}

	/**
	 * Playback state read by the simulation runnables: pause makes them poll every second without
	 * moving, resum makes them wait out the rest of the track, and playing lets them advance to
	 * the next spot or point.
	 */
	private enum playstatus {
		playing, pause, resum, stop
	}

	/**
	 * Duration in ms of every animation that enters or leaves route-choosing mode.
	 */
	private static final int CHANGELINETIME = 200;
	private Guide_Player_Fragment fragment;
	private TextView lineinfoTextView;
	private View titleandprogress, guide_choose_confirmdiyline;
	private View back, guide_visited_list, guide_moni, guide_moni_close, guide_action;
	private View tripprogress;
	private View guide_chooseline_adddiyline;
	private TextView guide_chooseline_linename;
	private ImageView guide_choose_deletediyline;
	private View guide_control_rel;
	private View guide_moni_layout;
	private View guide_moni_last, guide_moni_next;

	private LinearLayout guide_play_layout;
	private TextView guide_play_name;
	TextView guide_moni_play_start, guide_moni_play_pause;
	private View guide_play_close;
	private ImageView guide_play_imageview, guide_play_last, guide_play_next, guide_play_play, guide_play_pause,
			guide_play_unable;
	/**
	 * Bitmap decoded from a local spot photo for the mini player thumbnail; onDestroy recycles it
	 * if it is still live.
	 */
	private Bitmap guide_play_bitmap;
	private SeekBar guide_play_seekbar;
	private View guide_play_novice;
	private View guide_chooseline_next;
	private RelativeLayout guide_map_rel;
	private final String TAG = "Guide_Activity";
	private TextView guide_linename;
	/**
	 * Route the simulated tour walks. startmonishiyou copies tempCurrentPlayLine into it, and
	 * confirming in the route chooser does the same.
	 */
	ScenicAreaLineMD CurrentPlayLine;
	private ViewPager guide_chooseline_viewpager;
	/**
	 * Message 100 re-enables map zoom once a route has been confirmed, either from the confirm
	 * button or from a map tap.
	 */
	Handler mapcontrolHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				controlmap(true);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static, so every instance of this activity shares one narration list. initbundle clears and
	 * refills it, and play() and the service connection hand it to PlayService through
	 * initPlayListItems.
	 */
	private static ArrayList<PlayListItemInfo> playList = new ArrayList<PlayListItemInfo>();
	private int guide_play_pauseint;

	private String spotname, spId = "", mapPathString, mapConfigString, mapStyleString, regId = "";
	private Boolean needDownloadMap = false;
	private MyfragementPagerAdapter adapter;
	private RelativeLayout guide_mylocation;
	private ImageView guide_mylocation_img;

	private View guide_chooseline_last, guide_needdownload;
	private TextView guide_needdownload_filesize, guide_downloading;
	private View guide_choose_mode;
	private TextView guide_choose_btn;
	/**
	 * isAuto is overwritten by initView from GlobalVar.GuildingSwitch. isChangeline is true while
	 * the route chooser is open; spot icon taps are ignored and a map tap confirms the route
	 * during that time.
	 */
	private boolean isAuto = true, isChangeline = false;
	private Bundle mainbundle;
	private String scenicname = "", mapdownloadurl = "", mapdate = "", jingdianId = "", jingdianname = "",
			scenicedatapath;
	/**
	 * Map icons for every spot, built by shoudongmode. MarkJHListener searches it by fkey to
	 * highlight the tapped icon.
	 */
	List<Point> jingdianiconList;
	List jingdianListpt;
	/**
	 * Routes of this spot from senciceLineDataTool. Its order matches the chooser pager pages one
	 * to one, so pager indexes are list indexes.
	 */
	private ArrayList<ScenicAreaLineMD> guideLinelist;
	Regoin fanweimianRectangle;

	/**
	 * Route highlighted in the chooser but not yet confirmed. refreshpalyline and
	 * updataplaylinedisplay draw from it.
	 */
	ScenicAreaLineMD tempCurrentPlayLine;
	/**
	 * Route mark kept under the key line_1, so that Refresh_playline and refreshpalyline1 can
	 * remove it by key.
	 */
	Line currentplayline_mark;
	private View guide_nodata;
	private TextView guide_noguidedata;
	List<innerMap> innerMaplist;
	private String downloadUrl = "";
	private boolean downloading = false;
	/**
	 * Narration package state that drives uiChange. It starts as undownload until
	 * getFileDownloadStatus or an unzip broadcast sets it otherwise.
	 */
	private Status mStatus = Status.undownload;
	Timer loctimerTimer;
	Timer playlinetimerTimer;
	/**
	 * mLoadingDlg is shown in onCreate and dismissed when the map loads (message 1000) or when map
	 * retries run out (message 1100).
	 */
	private MyLoading mDlgLoading = null;
	private MyLoading mLoadingDlg = null;
	private Context mContext = null;
	private URL mUrl = null;
	private int lengthOfURL = 0;
	/**
	 * Number of map download attempts made through message 1100. Any finished download resets it
	 * to 0.
	 */
	private int retryTimes = 0;
	/**
	 * guideBean describes the narration package (fileType 1) and mapBean the map package (fileType
	 * 2). initbundle creates both, and guideBean is replaced when the user starts a narration
	 * download.
	 */
	private DownloadFileBean guideBean = null;
	private DownloadFileBean mapBean = null;
	private MyDialog dialog, myDialog;

	/**
	 * Actions broadcast to switch location recording on or off. locSwitch is registered for both
	 * in onCreate.
	 */
	private final String ACTION_START = "startrecodloc";
	private final String ACTION_STOP = "stoprecodloc";
	private final BroadcastReceiver locSwitch = new LocatingService.GuidingSwitch();

	/**
	 * Builds the local archive path from the last segment of the download URL's path, in the same
	 * basePackageDataPath folder the downloads save into. For example, a path ending in
	 * /pkg/a1.zip gives basePackageDataPath/a1.zip. It then extracts the archive there with
	 * ZipExtractorTask, passing along the spot id and file type.
	 */
	private void unzipfile(DownloadFileBean bean) {
		String savePath = GlobalVar.basePackageDataPath;
		URL mUrl = null;
		try {
			mUrl = new URL(bean.getDownloadUrl());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		File file = new File(mUrl.getFile());
		String name = file.getName();
		String localFile = savePath + File.separator + name;
		ZipExtractorTask task = new ZipExtractorTask(localFile, savePath, mContext, bean.getDownloadUrl(),
				bean.getSpotId(), true, bean.getFileType());
		task.execute();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries a JsonDatas string from the version request. Message 1000 means
			// the map package is ready: the map, the route pager and the spot icons are built in
			// that order, since shoudongmode needs mapView. Message 1100 means the map must be
			// downloaded again.
			switch (msg.what) {
			case 1:
				String jsonStr = (String) msg.obj;
				Gson gson = new Gson();
				JsonDatas jsonDatas = gson.fromJson(jsonStr, JsonDatas.class);
				String succflag = jsonDatas.getSuccflag();
				uiChange();
				// A success flag builds the update prompt into the dialog field.
				if (succflag.equals("success")) {
					dialog = new MyDialog(Guide_Activity.this, "讲解导览有更新版本，是否更新？",
							new MyDialog.MyDialogListener() {
								@Override
								public void onClick(View view) {
								}
							});
				}
				break;
			case 1000:
				loadmap(mainbundle);
				initchooselineviewpager();
				shoudongmode();
				mLoadingDlg.dismiss();
				break;
			case 1100:
				// The count is raised after each start, and the first start from
				// getFileDownloadStatus also comes through here. At most three downloads run
				// (retryTimes 0, 1, 2); the fourth 1100 only dismisses the loading dialog.
				if (retryTimes < 3) {
					downloadMap();
					retryTimes++;
				} else {
					mLoadingDlg.dismiss();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	/* 下载地图包 */
	private void downloadMap() {
		// Starts the map package download into basePackageDataPath and posts a notification.
		// Success resets the retry count and unzips the archive; any error posts 1100 so mHandler
		// decides whether to try again.
		final String mUrl = mapBean.getDownloadUrl();
		final String FileSaveDir = GlobalVar.basePackageDataPath;
		NotificationUtil.notificationForDLAPK(mContext, mUrl);
		Context ctxContext = this.getApplicationContext();
		DLManager.getInstance(ctxContext).dlStart(mUrl, FileSaveDir, new DLTaskListener() {
			@Override
			public void onFinish(File result) {
				super.onFinish(result);
				retryTimes = 0;
				unzipfile(mapBean);
			}

			@Override
			public void onError(String errorInfo) {
				super.onError(errorInfo);
				mHandler.sendEmptyMessage(1100);
			}
		});
	}

	/* 下载导览包 */
	private void downloadGuide() {
		// Downloads the narration package. Each progress value is rebroadcast as guide_download
		// with filetype 1 and this spot's id, which mBroadcastReceiver turns into the percent
		// label. When the download finishes, the package is unzipped.
		final String mUrl = guideBean.getDownloadUrl();
		final String FileSaveDir = GlobalVar.basePackageDataPath;
		DLManager.getInstance(mContext).dlStart(mUrl, FileSaveDir, new DLTaskListener() {
			@Override
			public void onProgress(int progress) {
				Intent mIntent = new Intent("com.jf.qszy.ui.guide_download");
				mIntent.putExtra("progress", progress);
				mIntent.putExtra("id", spId);
				mIntent.putExtra("filetype", 1);
				mContext.sendBroadcast(mIntent);
			}

			@Override
			public void onFinish(File result) {
				retryTimes = 0;
				unzipfile(guideBean);
			}

		});
	}

	/**
	 * Sets up views, dialogs, receivers, the location timer and sensors, binds narration, applies
	 * the launch extras, then posts the package checks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guidelayout);
		// mContext must be set before anything that reads it; downloads, broadcasts and unzipping
		// all use it.
		mContext = this;
		guide_visited_list = findViewById(R.id.guide_visited_list);
		mainbundle = this.getIntent().getExtras();
		mDlgLoading = new MyLoading(this, R.style.mydialog);
		mDlgLoading.setCanceledOnTouchOutside(false);

		mLoadingDlg = new MyLoading(this, R.style.mydialog);
		mLoadingDlg.setCanceledOnTouchOutside(false);

		// The receiver listens for download, unzip and stop broadcasts for both packages. Both
		// receivers registered here are unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.jf.qszy.ui.guide_download");
		filter.addAction("com.jf.qszy.ui.guide_unzip");
		filter.addAction("com.jf.qszy.ui.guide_stop");
		registerReceiver(mBroadcastReceiver, filter);
		IntentFilter locFilter = new IntentFilter(ACTION_START);
		locFilter.addAction(ACTION_STOP);
		registerReceiver(locSwitch, locFilter);

		// Runs ReceiveLocation every 30000 ms (30 s), the first time immediately. It runs on the
		// Timer's own thread, not the UI thread, and onDestroy cancels the timer.
		loctimerTimer = new Timer();
		loctimerTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ReceiveLocation();
			}
		}, 0, 30000);

		// Order matters here. initView fills the view fields that initbundle writes to
		// (guide_play_name, guide_play_layout, guide_needdownload_filesize), so it must run first.
		initSensorManager();
		initLocation();
		initView(mainbundle);
		mLoadingDlg.show();

		// Binding uses flags 0, so the connection callback arrives only once PlayService is
		// running. isBinder tells onDestroy to unbind.
		if (serviceRef == null) {
			Intent intent2 = new Intent(this, PlayService.class);
			bindService(intent2, mp3Connection, 0);
			isBinder = true;
		}
		initbundle(mainbundle);

		// GlobalVar.AUTOPLAY picks the starting mode. Each change method acts only when isAuto
		// differs, and changetoauto refuses with a toast when the spot offers no auto guide.
		if (GlobalVar.AUTOPLAY) {
			changetoauto();
		} else {
			changetohm();
		}

		if (ishaveauto()) {
			DialogTipsUtil.layoutToast(this, R.string.canAutoGuide, Toast.LENGTH_LONG, spId);
		}
		// Posting to a view defers the map and narration checks until after onCreate returns. By
		// then initbundle has created both beans.
		guide_mylocation.post(new Runnable() {
			@Override
			public void run() {
				getFileDownloadStatus(mapBean);
				getFileDownloadStatus(guideBean);
			}
		});
	}

	protected LocationClient _locationClient;

	/**
	 * Copies a fix from GPSTracker into GlobalVar.handDevice. If none is available, it calls
	 * GPSUtil.isGpsOpened and asks the same tracker once more; if that also fails, handDevice
	 * keeps its old position.
	 */
	private void initLocation() {
		GPSTracker gps = new GPSTracker(this);
		if (gps.canGetLocation()) {
			GlobalVar.handDevice.setLatitude(gps.getLatitude());
			GlobalVar.handDevice.setLongitude(gps.getLongitude());
		} else {
			GPSUtil.isGpsOpened(this);
			if (gps.canGetLocation()) {
				GlobalVar.handDevice.setLatitude(gps.getLatitude());
				GlobalVar.handDevice.setLongitude(gps.getLongitude());
			}
		}
	}

	/**
	 * Applies a launch or replay bundle. It stops narration, empties playList, copies the extras
	 * into fields, rebuilds playList and imagelist, starts playback when there is something to
	 * play, and recreates both download beans. It is called from onCreate, onNewIntent, explainJD
	 * and every simulated tour stop. A null bundle only clears the list, and an exception abandons
	 * the remaining steps after a stack trace.
	 */
	private void initbundle(Bundle bundle) {
		if (serviceRef != null && serviceRef.isPlaying()) {
			serviceRef.stop();
			playList.clear();
		}
		if (playList != null) {
			playList.clear();
		}
		if (bundle != null) {
			try {
				loadmapsuccess = false;

				// readymp3player opens the full-screen player fragment over the screen and marks
				// that no map is needed yet. tospotline later sets needloadmap back and runs the
				// package checks.
				if (bundle.containsKey("readymp3player")) {
					needloadmap = false;

					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragment = Guide_Player_Fragment.getInstance();
					fragmentTransaction.replace(R.id.fmlayout, fragment);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();

				} else {
					needloadmap = true;
					if (bundle.containsKey("spId")) {
						spId.equalsIgnoreCase(bundle.getString("spId"));
					}

				}
				// The bundle value wins. GlobalVar.regionDoc supplies the region when the key is
				// absent or its value is null.
				if (bundle.containsKey("regId")) {
					regId = bundle.getString("regId", GlobalVar.regionDoc.getRegionId());
				} else {
					regId = GlobalVar.regionDoc.getRegionId();
				}
				if (bundle.containsKey("spId")) {
					spId = bundle.getString("spId", "");
				}
				if (bundle.containsKey("url")) {
					downloadUrl = bundle.getString("url", "");
				}
				if (bundle.containsKey("scenicname")) {
					scenicname = bundle.getString("scenicname", "");
				}
				if (bundle.containsKey("guide_map_date")) {
					mapdate = bundle.getString("guide_map_date", "");
				}
				if (bundle.containsKey("guide_map_url")) {
					mapdownloadurl = bundle.getString("guide_map_url", "");
				}
				if (bundle.containsKey("jingdianname")) {
					jingdianname = bundle.getString("jingdianname");
				}
				guide_play_name.setText(jingdianname);
				// Appends this spot's audio files to playList and its photos to imagelist, read
				// from guidingFiles.
				if (bundle.containsKey("jingdianId")) {
					jingdianId = bundle.getString("jingdianId");
					getplayfilefromID(jingdianId);
				}
				if (bundle.containsKey("voicePacketSize")) {
					voicePacketSize = bundle.getInt("voicePacketSize");
					guide_needdownload_filesize.setText("文件大小" + String.valueOf(voicePacketSize) + "M");

				}
				// A playlist extra replaces playList outright, discarding anything
				// getplayfilefromID just added.
				if (bundle.containsKey("playlist")) {
					PlayInfoList infoList = (PlayInfoList) bundle.getSerializable("playlist");
					playList = infoList.playItemList;
				}

				// An empty list hides the mini player and stops the service. Otherwise play()
				// starts the list from item 0.
				if (playList.size() == 0) {
					guide_play_layout.setVisibility(View.INVISIBLE);
					if (serviceRef != null && serviceRef.isPlaying()) {
						serviceRef.stop();
					}

				} else {
					play();
				}
				// imagelist is replaced only when the bundle carries spotphotolist. Otherwise it
				// keeps its earlier entries plus anything getplayfilefromID appended, so index 0
				// is the oldest entry.
				if (bundle.containsKey("spotphotolist")) {
					imagelist = bundle.getStringArrayList("spotphotolist");
				}
				if (imagelist.size() > 0) {
					if (imagelist.get(0).contains("http://")) {
						Picasso.with(this).load(imagelist.get(0)).placeholder(R.drawable.guide_default)
								.error(R.drawable.guide_default).into(guide_play_imageview);
					} else {
						File f = new File(imagelist.get(0));
						if (f.exists()) {
							guide_play_bitmap = BitmapFactory.decodeFile(imagelist.get(0));
						}
						guide_play_imageview.setImageBitmap(guide_play_bitmap);
					}
					showguide_play_layout();

				}
				// An attached player fragment gets refuseview when there is a photo or track to
				// show.
				if (fragment != null && fragment.isAdded()) {
					if (imagelist.size() > 0 || playList.size() > 0) {
						fragment.refuseview();
					}
				}

				// Both beans carry the spot id and the map date as their version.
				// getFileDownloadStatus compares that date with the audioVerDate stored in
				// downloadDocs.
				mapBean = new DownloadFileBean();
				mapBean.setSpotId(spId);
				mapBean.setAudioVerDate(mapdate);

				mapBean.setFileName(spotname);

				mapBean.setDownloadUrl(mapdownloadurl);

				mapBean.setFileType(2);

				guideBean = new DownloadFileBean();
				guideBean.setSpotId(spId);
				guideBean.setAudioVerDate(mapdate);
				guideBean.setFileType(1);
				uiChange();
				// Route selection runs only when needloadmap is set, so a player-only launch
				// leaves guideLinelist untouched here.
				initmapandplayine(mainbundle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void getplaylistfromjdID(String jdid) {

	}

	/**
	 * Opens a downloaded area's guide with the extras the scenic page's 开始导览 passes, from the
	 * area's row; with no area given, the first area whose guide is downloaded.
	 */
	public static Intent guideIntent(Context context, String spotId) {
		// The given id goes in first, so the intent still names it when no row matches.
		Intent intent = new Intent(context, Guide_Activity.class);
		intent.putExtra("spId", spotId);
		String sql = "select spotId,regionId,urlDownload,scenicName,mapDate,mapUrl,packetSize from scenicRegions where spotId=?"
				+ " or (?='' and spotId in (select spotId from downloadDocs where fileType=1 and downloadStatus=1))";
		synchronized (DBOpenHelper.dbFlag) {
			// Both placeholders take spotId. Like the other table reads in this class, this one
			// holds DBOpenHelper.dbFlag.
			Cursor cursor = DBOpenHelper.getReadDatabase().rawQuery(sql, new String[] { spotId, spotId });
			if (cursor.moveToFirst()) {
				intent.putExtra("spId", cursor.getString(0));
				intent.putExtra("regId", cursor.getString(1));
				intent.putExtra("url", cursor.getString(2));
				intent.putExtra("scenicname", cursor.getString(3));
				intent.putExtra("guide_map_date", cursor.getString(4));
				intent.putExtra("guide_map_url", cursor.getString(5));
				// packetSize becomes voicePacketSize, which uiChange reads to choose between the
				// download button and the no-data view.
				intent.putExtra("voicePacketSize", cursor.getInt(6));
			}
			cursor.close();
		}
		return intent;
	}

	/**
	 * Matches guidingFiles rows whose spotId equals the given id and builds paths under the scenic
	 * data folder. File a.mp3 becomes scenicedatapath + "audios/a.mp3", and photo b.jpg becomes
	 * scenicedatapath + "images/b.jpg". It also sets scenicedatapath from regId and spId, so regId
	 * must be assigned first, as initbundle does.
	 */
	public void getplayfilefromID(String jdID) {
		Cursor cursor = null;
		String sql = " select fileName,photoFile from guidingFiles where  spotId=?";
		synchronized (DBOpenHelper.dbFlag) {
			try {

				scenicedatapath = GeographyHelper.getscenicedatapath(regId, spId);
				cursor = DBOpenHelper.getReadDatabase().rawQuery(sql, new String[] { jdID });
				while (cursor.moveToNext()) {
					String mp3file = cursor.getString(0).trim();
					String photoFile = cursor.getString(1).trim();
					int a = mp3file.lastIndexOf('.');
					playList.add(new PlayListItemInfo(1, scenicedatapath + "audios/" + mp3file));

					imagelist.add(scenicedatapath + "images/" + photoFile);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Bound narration service. It is null until onServiceConnected and again after a disconnect,
	 * which is why most callers check it first.
	 */
	private PlayService serviceRef;
	private ServiceConnection mp3Connection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			serviceRef = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Once bound, the activity registers itself as the play callback and starts whatever
			// playList holds from item 0. This mirrors play()'s bound branch, because play() only
			// binds when no service is connected yet.
			serviceRef = ((PlayService.PlayServiceBinder) service).getService();
			serviceRef.startplaycallback(Guide_Activity.this);
			try {
				if (playList.size() == 0) {
					guide_play_layout.setVisibility(View.GONE);
					if (serviceRef.isPlaying()) {
						serviceRef.stop();
						return;
					}
				} else {
					showguide_play_layout();
				}

				if (serviceRef.isPlaying()) {
					serviceRef.stop();
				}
				serviceRef.initPlayListItems(playList);
				serviceRef.play(0);
				seekbarupdate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void sendbackIndex(int index, int playduration) {
	}

	/**
	 * Marks the state as playing. If no service is bound, it binds, and the connection callback
	 * starts playback. If bound, it stops the current track, hands playList to the service and
	 * plays item 0.
	 */
	private void play() {
		play_ststus = playstatus.playing;
		if (serviceRef == null) {
			Intent intent = new Intent(this, PlayService.class);
			bindService(intent, mp3Connection, 0);
			isBinder = true;
		} else {
			if (playList.size() == 0) {
				guide_play_layout.setVisibility(View.GONE);
				if (serviceRef.isPlaying()) {
					serviceRef.stop();
					return;
				}
			} else {
				showguide_play_layout();
			}

			if (serviceRef.isPlaying()) {
				serviceRef.stop();
			}
			serviceRef.initPlayListItems(playList);
			serviceRef.play(0);
			seekbarupdate();
		}
	}

	/**
	 * Gives the previous and next icons, and the fragment's, their disabled look at the list ends.
	 * With three items and index 2, next is disabled and previous is enabled; index 0 disables
	 * previous, and a one-item list disables both.
	 */
	private void changgelastandnextbtn() {
		if (serviceRef != null) {
			int c = serviceRef.getCurrentIndex();
			if (c <= 0) {
				guide_play_last.setImageResource(R.drawable.guide_play_nolast);
			} else {
				guide_play_last.setImageResource(R.drawable.guide_play_last);
			}
			if (c >= playList.size() - 1) {
				guide_play_next.setImageResource(R.drawable.guide_play_nonext);
			} else {
				guide_play_next.setImageResource(R.drawable.guide_play_next);
			}

			if (fragment != null) {
				if (c <= 0) {
					fragment.setlastbtn(R.drawable.guide_fmplayer_last_no);
				} else {
					fragment.setlastbtn(R.drawable.guide_fmplayer_last);
				}
				if (c >= playList.size() - 1) {
					fragment.setnextbtn(R.drawable.guide_fmplayer_next_no);
				} else {
					fragment.setnextbtn(R.drawable.guide_fmplayer_next);
				}
			}
		}
	}

	/**
	 * Milliseconds left in the track when it was paused (duration minus position). For example,
	 * 120000 and 45000 give 75000.
	 */
	long delaypoisition = 0;

	/**
	 * Acts only while audio plays, so a second pause leaves delaypoisition as it was.
	 */
	private void pauseplay() {
		if (serviceRef != null && serviceRef.isPlaying()) {
			delaypoisition = serviceRef.getDuration() - serviceRef.getCurrentPosition();
			serviceRef.pause();
			showplaybtn();
			play_ststus = playstatus.pause;

		}
	}

	private void resumplay() {
		if (serviceRef != null && !serviceRef.isPlaying()) {
			showpausebtn();
			serviceRef.resume();
			seekbarupdate();
			play_ststus = playstatus.resum;
		}
	}

	/**
	 * Toggles playback: playing pauses, and anything else resumes. resumplay itself does nothing
	 * when the service is missing or already playing.
	 */
	@Override
	public void playmp3() {
		if (serviceRef != null && serviceRef.isPlaying()) {
			pauseplay();
		} else {
			resumplay();
		}

	}

	@Override
	public void lastmp3() {
		if (serviceRef != null) {
			serviceRef.playPrevious();
			seekbarupdate();
		}

	}

	@Override
	public void nextmp3() {
		if (serviceRef != null) {
			serviceRef.playNext();
			seekbarupdate();
		}

	}

	@Override
	public void pause() {
		pauseplay();

	}

	/**
	 * Leaves the full-screen player. super.onBackPressed pops the fragment back stack, because
	 * this class's own onBackPressed finishes the activity. If the player was opened with
	 * readymp3player, the map was never loaded, so the package checks run now; during a simulated
	 * tour, message 300 re-shows the walking popup instead.
	 */
	@Override
	public void tospotline() {
		Toast.makeText(getApplicationContext(), "line", Toast.LENGTH_SHORT).show();
		super.onBackPressed();
		if (needloadmap) {

			if (monishiyouing) {
				refreshmonicurrentSpot.sendEmptyMessage(300);
			}

		} else if (!needloadmap) {
			needloadmap = true;
			guide_mylocation.post(new Runnable() {
				@Override
				public void run() {
					getFileDownloadStatus(guideBean);
					getFileDownloadStatus(mapBean);
				}
			});
		}

	}

	/**
	 * Message 100 drives the seek bar loop. seekbarupdate reposts it every 500 ms while audio
	 * plays, and the loop ends by itself once playback stops.
	 */
	Handler seekbarhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				seekbarupdate();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * While audio plays, it shows the pause button, refreshes the previous/next icons, sets the
	 * bar maximum to the duration and the progress to the position, skipping positions outside
	 * 0..duration. For example, duration 180000 and position 60000 put the thumb a third of the
	 * way along. Otherwise it shows the play button and disables the bar.
	 */
	private void seekbarupdate() {
		if (serviceRef != null && serviceRef.isPlaying()) {
			if (fragment != null) {
				fragment.setpausebtn();
			}
			changgelastandnextbtn();
			guide_play_seekbar.setEnabled(true);

			showpausebtn();
			int duration = serviceRef.getDuration();
			guide_play_seekbar.setMax(duration);
			int pro = serviceRef.getCurrentPosition();

			if (pro >= 0 && pro <= duration) {
				guide_play_seekbar.setProgress(pro);
			}
			seekbarhandler.sendEmptyMessageDelayed(100, 500);

		} else {
			showplaybtn();
			guide_play_seekbar.setEnabled(false);
			if (fragment != null) {
				fragment.setplaybtn();
			}

		}

	}

	private void showplaybtn() {
		guide_play_play.setVisibility(View.VISIBLE);
		guide_play_pause.setVisibility(View.INVISIBLE);

	}

	private void showpausebtn() {
		guide_play_play.setVisibility(View.INVISIBLE);
		guide_play_pause.setVisibility(View.VISIBLE);
	}

	/**
	 * Reuses this instance for a new spot or track by rerunning initbundle. Unlike onCreate, it
	 * does not repeat the package checks.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			Bundle bundle = intent.getExtras();
			initbundle(bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decides what to do with one package from its downloadDocs row. A status of 1 with an
	 * audioVerDate equal to the bean's counts as current; anything else needs downloading. For the
	 * map (fileType 2), current posts 1000 to load it and anything else posts 1100 to download it;
	 * a map bean without a URL skips the check and loads directly. For narration (fileType 1), it
	 * only sets mStatus and refreshes the panel. Beans without a spot id or type are ignored.
	 */
	private void getFileDownloadStatus(DownloadFileBean bean) {
		if (bean == null || bean.getSpotId() == null || bean.getSpotId().isEmpty() || bean.getFileType() == 0) {
			return;
		}

		if (bean.getFileType() == 2 && (bean.getDownloadUrl() == null || bean.getDownloadUrl().equalsIgnoreCase(""))) {
			mHandler.sendEmptyMessage(1000);
			return;
		}
		String ver = "";
		Cursor cursor = null;
		try {
			synchronized (DBOpenHelper.dbFlag) {
				SQLiteDatabase db = DBOpenHelper.getReadDatabase();
				// fileType is joined into the SQL from the bean's int field, while spotId is bound
				// as a parameter.
				cursor = db.rawQuery("SELECT * FROM downloadDocs WHERE downloadDocs.spotId = ?"
						+ " AND downloadDocs.fileType = " + bean.getFileType() + ";", new String[] { bean.getSpotId() });
				if (cursor != null && cursor.moveToFirst()) {
					int sts = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
					bean.setDownloadStatus(sts);
					ver = cursor.getString(cursor.getColumnIndex("audioVerDate"));
				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no matching row, the bean keeps whatever downloadStatus it already had and ver
		// stays empty.
		if (bean.getDownloadStatus() == 1) {
			if (bean.getAudioVerDate() != null && bean.getAudioVerDate().equals(ver)) {
				if (bean.getFileType() == 2) {
					mHandler.sendEmptyMessage(1000);
				} else {
					mStatus = Status.isdownload;
					uiChange();
				}
			} else {
				if (bean.getFileType() == 2) {
					needDownloadMap = true;
					mHandler.sendEmptyMessage(1100);
				} else {
					mStatus = Status.undownload;
					uiChange();
				}
			}

		} else {
			if (bean.getFileType() == 2) {
				needDownloadMap = true;
				mHandler.sendEmptyMessage(1100);
			} else {
				mStatus = Status.undownload;
				uiChange();
			}
		}
	}

	/**
	 * Replaces this spot's record for one file type. The delete followed by the insert leaves a
	 * single row with status 1 and the given version, region, name and city. Errors are swallowed.
	 */
	private void setDownloadstatus(String spotId, int fileType, String mapver) {
		try {
			String cityName = GlobalVar.regionDoc.getName();
			SQLiteDatabase db = DBOpenHelper.getWriteDatabase();
			String sql = "DELETE FROM downloadDocs WHERE downloadDocs.spotId = ?" + " AND downloadDocs.fileType = "
					+ fileType + ";";
			db.execSQL(sql, new Object[] { spotId });
			String sql_add = "INSERT INTO downloadDocs (spotId,downloadStatus,audioVerDate,fileType,regionId,name, cityName) VALUES (?,1,?,"
					+ fileType + ",?,?,?);";
			db.execSQL(sql_add, new Object[] { spotId, mapver, regId, scenicname, cityName });

		} catch (Exception e) {

		}

	}

	/**
	 * Posts spId and the narration version date to Scenic/GetScenicVerNo on a new cached thread
	 * pool. The task is given mHandler, whose case 1 parses a JsonDatas reply.
	 */
	private void getFileUpdataInfo() {
		String url = GlobalVar.texturl3 + "Scenic/GetScenicVerNo";
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("spId", spId));
		param.add(new BasicNameValuePair("NewVerDate", guideBean.getAudioVerDate()));
		final DataRequestTask requestTask = new DataRequestTask(param, this);
		requestTask.setHandler(mHandler);
		requestTask.executeOnExecutor(Executors.newCachedThreadPool(), url);
	}

	/**
	 * Shows the panel matching mStatus. undownload shows the download button when voicePacketSize
	 * is positive and the no-data view otherwise (for example, at 0 MB). isdownload shows the
	 * auto/manual switch only for spots whose guideType is 2 or 3, and a no-auto-guide message for
	 * other spots.
	 */
	private void uiChange() {
		switch (mStatus) {
		case undownload:
			if (voicePacketSize <= 0) {
				guide_nodata.setVisibility(View.VISIBLE);
			} else {
				guide_needdownload.setVisibility(View.VISIBLE);
			}

			guide_choose_mode.setVisibility(View.GONE);
			guide_visited_list.setVisibility(View.INVISIBLE);
			guide_moni.setVisibility(View.VISIBLE);
			downloading = true;
			break;
		case isdownload:
			// 判断是否有自动讲解功能类型
			if (ishaveauto1()) {
				guide_needdownload.setVisibility(View.GONE);
				guide_choose_mode.setVisibility(View.VISIBLE);
				guide_downloading.setVisibility(View.GONE);
				guide_visited_list.setVisibility(View.INVISIBLE);
				guide_moni.setVisibility(View.VISIBLE);

				downloading = false;
			} else {
				guide_needdownload.setVisibility(View.GONE);

				guide_downloading.setVisibility(View.GONE);
				guide_nodata.setVisibility(View.VISIBLE);
				guide_noguidedata.setText(R.string.guide_noautoguidedata);
				guide_moni.setVisibility(View.VISIBLE);

			}

			break;
		default:
			break;
		}
	}

	/**
	 * Single dispatcher for the screen's views and the more-menu popup. The simulation cases share
	 * two rules: monishiyouing blocks route changes, and both simulation runnables are removed
	 * before the tour restarts.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opening the chooser hides the mini player. The pager jumps to the confirmed route's
		// page; if no route was chosen yet, the first route is taken.
		case R.id.linename:
			if (monishiyouing) {
				Toast.makeText(getApplicationContext(), "模拟导览进行中", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!isChangeline) {
				if (guideLinelist != null && guideLinelist.size() != 0) {
					isChangeline = true;
					changetochooseline();
					if (guide_play_layout.getVisibility() == View.VISIBLE) {
						guide_play_layout.setVisibility(View.GONE);
					}
					if (tempCurrentPlayLine == null) {
						tempCurrentPlayLine = guideLinelist.get(0);
					} else {
						guide_chooseline_viewpager.setCurrentItem(currentlineIndes);
					}
					refresh_playlinechooseUI();
				} else {
					Toast.makeText(getApplicationContext(), "暂无线路", Toast.LENGTH_SHORT).show();
				}
			}

			break;

		case R.id.back:
			finish();
			break;
		// Tapping the thumbnail opens the full-screen player on the back stack. The walking popup
		// is hidden while the player covers the map.
		case R.id.guide_play_image: {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragment = Guide_Player_Fragment.getInstance();
			fragmentTransaction.replace(R.id.fmlayout, fragment);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			if (monishiyouing) {
				Guide_Walking_Windown.hidepop();
			}
			break;
		}
		// Closing the mini player stops audio and returns the selected spot icon to its normal
		// drawable, black label and level 6.
		case R.id.guide_play_close:
			guide_play_layout.setVisibility(View.GONE);
			if (serviceRef.isPlaying()) {
				serviceRef.stop();
			}
			if (selectedJDpt != null && mapView != null) {
				mapView.clearSingleMark(selectedJDpt);
			}
			if (selectedJDpt != null) {
				selectedJDpt.setDrawableId(R.drawable.guide_activity_jingdian);
				selectedJDpt.setLabelcolor(Color.BLACK);
				selectedJDpt.setLevel(6);
				mapView.freshMap();
			}

			break;
		// monicurrentspotindex already points one past the spot being narrated, so subtracting 2
		// makes startmonishiyou replay the previous one. For example, with index 3 (spot 2
		// playing) it becomes 1, spot 1 plays, and the index ends at 2.
		case R.id.guide_play_lastbtn:
			if (monicurrentspotindex >= 2) {

				if (serviceRef != null) {
					serviceRef.playPrevious();

					seekbarupdate();
				}
				if (monishiyouing) {
					if (monicurrentspotindex != 0) {
						play_ststus = playstatus.playing;
						if (serviceRef != null && serviceRef.isPlaying()) {
							serviceRef.stop();
						}
						if (monishiyouhandler != null && monishiyourunnable != null) {
							monishiyouhandler.removeCallbacks(monishiyourunnable);
						}
						if (moniplaylineHandler != null && moniplaylineRunnable != null) {
							moniplaylineHandler.removeCallbacks(moniplaylineRunnable);
						}

						monicurrentspotindex -= 2;
						startmonishiyou();
					}
				}
			}
			break;
		// Restarting the runnable at the current index plays the following spot, because the index
		// already names it. Nothing restarts when the index sits at the route's last position.
		case R.id.guide_play_nextbtn:
			if (serviceRef != null) {
				serviceRef.playNext();
				seekbarupdate();
			}
			if (monishiyouing) {
				if (monicurrentspotindex != CurrentPlayLine.getlSpots().size() - 1) {
					if (monishiyouhandler != null && monishiyourunnable != null) {
						monishiyouhandler.removeCallbacks(monishiyourunnable);
					}
					if (moniplaylineHandler != null && moniplaylineRunnable != null) {
						moniplaylineHandler.removeCallbacks(moniplaylineRunnable);
					}
					play_ststus = playstatus.playing;

					startmonishiyou();
				}
			}

			break;

		// The play and pause buttons mirror their state onto the simulation's start and pause
		// labels. Pausing also removes both simulation runnables and sets laststeptype to 9 before
		// message 300 re-shows the walking popup at the current spot.
		case R.id.guide_play_playbtn:
			resumplay();
			if (monishiyouing) {
				if (guide_moni_play_pause.getVisibility() != View.VISIBLE) {
					guide_moni_play_pause.setVisibility(View.VISIBLE);
				}
				if (guide_moni_play_start.getVisibility() != View.GONE) {
					guide_moni_play_start.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.guide_play_pausebtn:
			pauseplay();
			if (monishiyouing) {
				if (guide_moni_play_pause.getVisibility() != View.GONE) {
					guide_moni_play_pause.setVisibility(View.GONE);
				}
				if (guide_moni_play_start.getVisibility() != View.VISIBLE) {
					guide_moni_play_start.setVisibility(View.VISIBLE);
				}

				if (monishiyouhandler != null && monishiyourunnable != null) {
					monishiyouhandler.removeCallbacks(monishiyourunnable);
				}
				if (moniplaylineHandler != null && moniplaylineRunnable != null) {
					moniplaylineHandler.removeCallbacks(moniplaylineRunnable);
				}
				laststeptype = 9;
				refreshmonicurrentSpot.sendEmptyMessage(300);
			}
			break;
		// The search dialog receives the spot list and map paths. Refresh_playline then removes
		// the line_1 route mark.
		case R.id.guide_more_search:
			popupWindow.dismiss();
			spotSearch spotSearch = new spotSearch(this, jingdianlist, R.style.searchdialog, regId, spId,
					mapPathString, mapConfigString, mapStyleString);
			spotSearch.show();
			Refresh_playline();
			break;
		// Both find buttons open SearchActivity with the map paths and the current position. They
		// differ only in the searchtargetStrings entry: index 3 here and index 1 in the next case.
		case R.id.guide_more_find_door: {
			Intent intent = new Intent();
			intent.setClass(Guide_Activity.this, SearchActivity.class);
			Bundle extraBundle = new Bundle();
			extraBundle.putString("spoitId", spId);
			extraBundle.putString("regoinId", regId);
			extraBundle.putString("mapPath", mapPathString);
			extraBundle.putString("mapConfig", mapConfigString);
			extraBundle.putString("mapStyle", mapStyleString);
			extraBundle.putString("scenicedatapath", scenicedatapath);
			extraBundle.putString("nearsearchkey", searchtargetStrings[3]);
			extraBundle.putString("longitude", String.valueOf(_location.getLongitude()));
			extraBundle.putString("latitude", String.valueOf(_location.getLatitude()));
			intent.putExtras(extraBundle);
			startActivity(intent);
			Refresh_playline();
			break;
		}
		case R.id.guide_more_find_tolite: {
			Intent intent1 = new Intent();
			intent1.setClass(Guide_Activity.this, SearchActivity.class);
			Bundle extraBundle1 = new Bundle();
			extraBundle1.putString("spoitId", spId);
			extraBundle1.putString("regoinId", regId);
			extraBundle1.putString("mapPath", mapPathString);
			extraBundle1.putString("mapConfig", mapConfigString);
			extraBundle1.putString("mapStyle", mapStyleString);
			extraBundle1.putString("scenicedatapath", scenicedatapath);
			extraBundle1.putString("nearsearchkey", searchtargetStrings[1]);
			extraBundle1.putString("longitude", String.valueOf(_location.getLongitude()));
			extraBundle1.putString("latitude", String.valueOf(_location.getLatitude()));
			intent1.putExtras(extraBundle1);
			startActivity(intent1);
			Refresh_playline();
			break;
		}
		case R.id.guide_visited_list: {
			Intent intent3 = new Intent(this, Guide_Visited_Activity.class);
			Bundle extraBundle2 = new Bundle();
			extraBundle2.putString("spoitId", spId);
			extraBundle2.putString("regoinId", regId);
			extraBundle2.putString("mapPath", mapPathString);
			extraBundle2.putString("mapConfig", mapConfigString);
			extraBundle2.putString("mapStyle", mapStyleString);
			extraBundle2.putString("scenicedatapath", scenicedatapath);
			intent3.putExtras(extraBundle2);
			startActivity(intent3);
			Refresh_playline();
			break;
		}
		// The custom route editor's result returns through onActivityResult with request and
		// result code 1010.
		case R.id.guide_choose_adddiyline:
			if (isChangeline) {
				Intent intent4 = new Intent(this, Guide_DiyLine_Act.class);
				Bundle extraBundle3 = new Bundle();
				extraBundle3.putString("spoitId", spId);
				extraBundle3.putString("regoinId", regId);
				extraBundle3.putString("mapPath", mapPathString);
				extraBundle3.putString("mapConfig", mapConfigString);
				extraBundle3.putString("mapStyle", mapStyleString);
				extraBundle3.putString("scenicedatapath", scenicedatapath);
				intent4.putExtras(extraBundle3);
				startActivityForResult(intent4, 1010);
				Refresh_playline();
			}
			break;
		// Confirming copies the highlighted route into CurrentPlayLine, updates the title and
		// info, remembers the pager page, re-enables zoom through message 100 and stores the
		// choice in scenicRegions.
		case R.id.guide_choose_confirmdiyline:
			if (isChangeline) {
				changeoutchooseline();
				isChangeline = false;
				CurrentPlayLine = tempCurrentPlayLine;
				refreshCurrentplayline();
				guide_linename.setText(tempCurrentPlayLine.getLineName());
				lineinfoTextView.setText(tempCurrentPlayLine.getLineinfo());
				currentlineIndes = guide_chooseline_viewpager.getCurrentItem();
				mapcontrolHandler.sendEmptyMessage(100);
				updatadb_chooseline(tempCurrentPlayLine, spId);
			}

			break;

		case R.id.guide_choose_deletediyline:
			Toast.makeText(getApplicationContext(), "delete diyline", Toast.LENGTH_SHORT).show();
			deletedingyiline();
			break;
		// The arrow buttons move the pager one page and reselect the route. The bounds checks keep
		// the index within 0..size-1.
		case R.id.guide_chooseline_last:
			if (isChangeline) {
				int currentint = guide_chooseline_viewpager.getCurrentItem();
				if (currentint > 0) {
					guide_chooseline_viewpager.setCurrentItem(currentint - 1);
					guidelineselected(currentint - 1);
				}
			}
			break;
		case R.id.chooseline_right:
			if (isChangeline) {
				int currentint = guide_chooseline_viewpager.getCurrentItem();
				if (currentint < guideLinelist.size() - 1) {
					guide_chooseline_viewpager.setCurrentItem(currentint + 1);
					guidelineselected(currentint + 1);
				}
			}
			break;
		case R.id.guide_mylocation:
			locating();
			break;

		// The simulation starts from the first spot. The controls slide in here, and the tour
		// itself begins from guide_moni_play_start.
		case R.id.guide_moni:
			monishiyouing = true;
			monicurrentspotindex = 0;
			startmoni();
			break;
		// Auto mode sets GuildingSwitch to 4 when GlobalVars reports the user inside the scenic
		// area and 3 otherwise; manual mode sets 2. The matching start or stop broadcast reaches
		// locSwitch, and GPSUtil.isGpsOpened is called when switching to auto.
		case R.id.guide_choose_mode: {
			isAuto = !isAuto;

			GlobalVar.AUTOPLAY = isAuto;
			if (isAuto) {
				GPSUtil.isGpsOpened(this);
				if (GlobalVars.getVars().gWithinScense) {
					GlobalVar.GuildingSwitch = 4;
				} else {
					GlobalVar.GuildingSwitch = 3;
				}
			} else {
				GlobalVar.GuildingSwitch = 2;
			}
			Intent mIntent;
			if (isAuto) {
				mIntent = new Intent(ACTION_START);
				mIntent.putExtra("action", "startrecodloc");
				guide_choose_btn.setText(R.string.guide_choosemodel_hm);
				guide_visited_list.setVisibility(View.VISIBLE);
				guide_moni.setVisibility(View.INVISIBLE);

			} else {
				mIntent = new Intent(ACTION_STOP);
				mIntent.putExtra("action", "stoprecodloc");
				guide_choose_btn.setText(R.string.guide_choosemodel_auto);
				guide_visited_list.setVisibility(View.INVISIBLE);
				guide_moni.setVisibility(View.VISIBLE);
			}

			this.sendBroadcast(mIntent);
			break;
		}
		// Runs only in the undownload state with a non-blank URL. A new guideBean replaces the one
		// from initbundle, so unzipfile uses this URL. On mobile data, a confirmation dialog
		// starts the download; without a network, a toast appears and the button stays.
		case R.id.guide_needdownload:// 下载
			if (mStatus == Status.undownload && downloadUrl != null && !downloadUrl.trim().isEmpty()) {

				final String FileSaveDir = GlobalVar.basePackageDataPath;

				DownloadFileBean bean = new DownloadFileBean();
				bean.setSpotId(spId);
				bean.setDownloadUrl(downloadUrl);
				bean.setFileSaveDir(FileSaveDir);
				bean.setName(scenicname);
				bean.setRgId(regId);
				bean.setFileType(1);
				bean.setCityName(GlobalVar.regionDoc.getName());

				guideBean = bean;

				if (NetUtil.isConnnected(this.getApplicationContext())) {
					guide_needdownload.setVisibility(View.GONE);

					if (voicePacketSize <= 0) {
						guide_nodata.setVisibility(View.VISIBLE);
					} else {
						guide_needdownload_filesize.setVisibility(View.VISIBLE);
						guide_needdownload_filesize.setText("文件大小" + String.valueOf(voicePacketSize) + "M");
						guide_downloading.setVisibility(View.VISIBLE);
						if (NetUtil.isMobileConected(this.getApplicationContext())) {
							myDialog = new MyDialog(this, "当前为3G/4G流量,是否继续？", new MyDialog.MyDialogListener() {

								@Override
								public void onClick(View view) {
									downloadGuide();
									myDialog.dismiss();
								}
							});
							myDialog.show();
						} else {
							downloadGuide();
						}

					}

				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.neterror_str),
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
		// Asks DLManager to stop the narration download identified by its URL, after the user
		// confirms.
		case R.id.guide_downloading:
			myDialog = new MyDialog(this, "是否停止下载？", new MyDialog.MyDialogListener() {

				@Override
				public void onClick(View v) {
					DLManager.getInstance(mContext).dlStop(downloadUrl);
					myDialog.dismiss();
				}
			});
			myDialog.show();
			break;

		// Same step-back rule as the player's previous button: from index 3, the tour replays spot
		// 1. The outer check admits index 1, but only 2 or more acts.
		case R.id.guide_moni_last:
			if (monicurrentspotindex >= 1) {
				if (monicurrentspotindex >= 2) {
					play_ststus = playstatus.playing;
					if (serviceRef != null && serviceRef.isPlaying()) {
						serviceRef.stop();
					}
					if (monishiyouhandler != null && monishiyourunnable != null) {
						monishiyouhandler.removeCallbacks(monishiyourunnable);
					}
					if (moniplaylineHandler != null && moniplaylineRunnable != null) {
						moniplaylineHandler.removeCallbacks(moniplaylineRunnable);
					}

					monicurrentspotindex -= 2;
					startmonishiyou();
				}
			}
			break;
		// Continues while the index is below the spot count. Once it equals the count, the
		// runnable plays the end tip and resets the index to 0.
		case R.id.guide_moni_next:
			if (monicurrentspotindex < CurrentPlayLine.getlSpots().size()) {
				play_ststus = playstatus.playing;
				if (monishiyouhandler != null && monishiyourunnable != null) {
					monishiyouhandler.removeCallbacks(monishiyourunnable);
				}
				if (moniplaylineHandler != null && moniplaylineRunnable != null) {
					moniplaylineHandler.removeCallbacks(moniplaylineRunnable);
				}
				startmonishiyou();
			}

			break;
		case R.id.guide_moni_play_pause:
			pauseplay();
			if (guide_moni_play_pause.getVisibility() != View.GONE) {
				guide_moni_play_pause.setVisibility(View.GONE);
			}
			if (guide_moni_play_start.getVisibility() != View.VISIBLE) {
				guide_moni_play_start.setVisibility(View.VISIBLE);
			}

			if (monishiyouhandler != null && monishiyourunnable != null) {
				monishiyouhandler.removeCallbacks(monishiyourunnable);
			}
			if (moniplaylineHandler != null && moniplaylineRunnable != null) {
				moniplaylineHandler.removeCallbacks(moniplaylineRunnable);
			}
			laststeptype = 9;
			refreshmonicurrentSpot.sendEmptyMessage(300);
			break;
		// At index 0, a start tip from cachePath/tips/guidingstart.mp3 plays if the file exists,
		// and the tour begins 3500 ms later. resumplay runs in every case, and the start/pause
		// labels swap.
		case R.id.guide_moni_play_start:
			play_ststus = playstatus.playing;
			monishiyouing = true;
			if (monicurrentspotindex == 0) {
				ArrayList<PlayListItemInfo> playnoticeList = new ArrayList<PlayListItemInfo>();
				if (Utilities.isFileExist(GlobalVar.cachePath + "/tips/guidingstart.mp3")) {
					playnoticeList.add(new PlayListItemInfo(1, GlobalVar.cachePath + "/tips/guidingstart.mp3"));
					if (serviceRef == null) {
						Intent intent = new Intent(Guide_Activity.this, PlayService.class);
						bindService(intent, mp3Connection, 0);
						isBinder = true;
					} else {
						if (playnoticeList.size() == 0) {
							guide_play_layout.setVisibility(View.GONE);
							if (serviceRef.isPlaying()) {
								serviceRef.stop();
								break;
							}
						}
						if (serviceRef.isPlaying()) {
							serviceRef.stop();
						}
						serviceRef.initPlayListItems(playnoticeList);
						serviceRef.play(0);
					}
				}
				Handler monihandler = new Handler();
				Runnable monirunnable = new Runnable() {
					@Override
					public void run() {

						startmonishiyou();
					}

				};
				// 先播放开场提示音，稍后开始模拟导览
				monihandler.postDelayed(monirunnable, 3500);
			}
			resumplay();
			if (guide_moni_play_pause.getVisibility() != View.VISIBLE) {
				guide_moni_play_pause.setVisibility(View.VISIBLE);
			}
			if (guide_moni_play_start.getVisibility() != View.GONE) {
				guide_moni_play_start.setVisibility(View.GONE);
			}
			break;

		// Ending the simulation resets the index and progress bar, stops audio and the spot
		// runnable, hides the popup and mini player, and clears the current spot mark and the
		// walked part of the route.
		case R.id.close_moni:
			monishiyouing = false;
			closemoni();

			settripprogress(0);
			monicurrentspotindex = 0;
			monishiyouing = false;

			if (serviceRef != null && serviceRef.isPlaying()) {
				serviceRef.stop();
			}
			if (monishiyouhandler != null && monishiyourunnable != null) {
				monishiyouhandler.removeCallbacks(monishiyourunnable);
			}

			Guide_Walking_Windown.hidepop();
			if (guide_play_layout.getVisibility() != View.GONE) {
				guide_play_layout.setVisibility(View.GONE);
			}
			if (guide_moni_play_pause.getVisibility() != View.GONE) {
				guide_moni_play_pause.setVisibility(View.GONE);
			}
			if (guide_moni_play_start.getVisibility() != View.VISIBLE) {
				guide_moni_play_start.setVisibility(View.VISIBLE);
			}
			if (monicurrentJDpt != null && mapView != null) {
				mapView.clearSingleMark(monicurrentJDpt);
			}
			if (mapView != null && currentindexlinneList != null) {
				mapView.clearMultiMark(currentindexlinneList);
				currentindexlinneList.clear();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Switches to auto narration only if ishaveauto allows it, updating GlobalVar.AUTOPLAY, the
	 * switch label and the recording broadcast. Otherwise, toastHandler 111 tells the user to use
	 * manual mode.
	 */
	private void changetoauto() {
		if (!isAuto) {
			if (ishaveauto()) {
				isAuto = true;
				GlobalVar.AUTOPLAY = true;
				guide_choose_btn.setText(R.string.guide_choosemodel_hm);
				Intent mIntent = new Intent(ACTION_START);
				mIntent.putExtra("action", "startrecodloc");
				this.sendBroadcast(mIntent);
			} else {
				toastHandler.sendEmptyMessage(111);
			}

		}
	}

	/**
	 * Manual counterpart: it clears AUTOPLAY, relabels the switch and broadcasts the stop action,
	 * and only acts while in auto mode.
	 */
	private void changetohm() {
		if (isAuto) {
			isAuto = false;
			GlobalVar.AUTOPLAY = false;
			guide_choose_btn.setText(R.string.guide_choosemodel_auto);
			Intent mIntent = new Intent(ACTION_STOP);
			mIntent.putExtra("action", "stoprecodloc");
			this.sendBroadcast(mIntent);
		}
	}

	/**
	 * Download and unzip broadcasts can arrive for any spot, so those branches compare the id
	 * extra with spId before touching views. The stop branch checks only the file type.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.jf.qszy.ui.guide_download")) {
				if ((Integer) intent.getExtras().get("filetype") == 1) {
					if (intent.getExtras().get("id").equals(spId)) {
						if (guide_needdownload.isShown()) {
							guide_needdownload.setVisibility(View.GONE);
							guide_downloading.setVisibility(View.VISIBLE);

						}

						int progress = (Integer) intent.getExtras().get("progress");

						guide_downloading.setText("已下载" + progress + "%");
					}

				} else if ((Integer) intent.getExtras().get("filetype") == 2) {
					System.out.println("下载地图================");

				}

			} else if (action.equals("com.jf.qszy.ui.guide_unzip")) {

				if (intent.getExtras().get("id").equals(spId)) {
					if ((Integer) intent.getExtras().get("filetype") == 1) {
						if (guide_needdownload.isShown()) {
							guide_needdownload.setVisibility(View.GONE);
							guide_downloading.setVisibility(View.VISIBLE);
						}
					}
					int progress = (Integer) intent.getExtras().get("progress");

					// filetype 1 below 100 shows the install percent, and filetype 1 at 100 marks
					// narration as downloaded and records it. filetype 2 takes the second branch
					// at any progress value: it records the map and posts 1000 to build it.
					int filetype = (Integer) intent.getExtras().get("filetype");
					if (progress < 100 && filetype == 1) {
						guide_downloading.setText("安装" + progress + "%");
					} else {
						if (filetype == 1) {
							mStatus = Status.isdownload;
							setDownloadstatus(spId, 1, mapdate);
							uiChange();
						} else if (filetype == 2) {
							setDownloadstatus(spId, 2, mapdate);
							mHandler.sendEmptyMessage(1000);
						}

					}
				}

			} else if (action.equals("com.jf.qszy.ui.guide_stop")) {
				if ((Integer) intent.getExtras().get("filetype") == 1) {
					guide_downloading.setVisibility(View.GONE);
					guide_needdownload.setVisibility(View.VISIBLE);
				} else if ((Integer) intent.getExtras().get("filetype") == 2) {
					Toast.makeText(getApplicationContext(), "下载地图失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private boolean isBinder = false;

	/**
	 * Highlights route i. It becomes tempCurrentPlayLine, is drawn on the map and sets the delete
	 * icon; CurrentPlayLine changes only on confirm.
	 */
	private void guidelineselected(int i) {
		Toast.makeText(getApplicationContext(), "selected line " + i, Toast.LENGTH_SHORT).show();
		tempCurrentPlayLine = guideLinelist.get(i);
		refreshpalyline();
		refresh_playlinechooseUI();
	}

	/**
	 * Binds every view and its click handler; it must run before initbundle. isAuto is true when
	 * GuildingSwitch is above 2, so 3 or 4 start in auto mode with the visited list shown and the
	 * simulation button hidden.
	 */
	private void initView(Bundle bundle) {
		guide_moni = findViewById(R.id.guide_moni);
		guide_moni.setOnClickListener(this);
		guide_mylocation = (RelativeLayout) findViewById(R.id.guide_mylocation);
		guide_mylocation.setOnClickListener(this);
		guide_mylocation_img = (ImageView) findViewById(R.id.guide_mylocation_img);
		guide_mylocation_img.getDrawable().setLevel(1);
		guide_visited_list = findViewById(R.id.guide_visited_list);
		guide_visited_list.setOnClickListener(this);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		guide_action = findViewById(R.id.action);
		guide_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (monishiyouing) {
					Toast.makeText(getApplicationContext(), "模拟导览进行中", Toast.LENGTH_SHORT).show();
				} else {
					showpopuwindow(v);
				}

			}
		});
		guide_linename = (TextView) findViewById(R.id.linename);
		tripprogress = findViewById(R.id.tripprogress);
		lineinfoTextView = (TextView) findViewById(R.id.lineinfo);
		guide_linename.setOnClickListener(this);
		guide_control_rel = findViewById(R.id.guide_control_rel);
		guide_moni_layout = findViewById(R.id.guide_moni_rel);
		guide_moni_close = findViewById(R.id.close_moni);
		guide_moni_close.setOnClickListener(this);

		guide_moni_last = findViewById(R.id.guide_moni_last);
		guide_moni_next = findViewById(R.id.guide_moni_next);
		guide_moni_last.setOnClickListener(this);
		guide_moni_next.setOnClickListener(this);

		titleandprogress = findViewById(R.id.titleandprogress);
		guide_map_rel = (RelativeLayout) findViewById(R.id.guide_map_rel);
		guide_map_rel.setOnClickListener(this);

		guide_downloading = (TextView) findViewById(R.id.guide_downloading);
		guide_downloading.setOnClickListener(this);
		guide_needdownload = findViewById(R.id.guide_needdownload);
		guide_needdownload.setOnClickListener(this);
		guide_needdownload_filesize = (TextView) findViewById(R.id.guide_downloadfile_size);

		guide_nodata = findViewById(R.id.guide_nodata);

		guide_noguidedata = (TextView) findViewById(R.id.guide_noguidedata);

		guide_choose_btn = (TextView) findViewById(R.id.guide_choose_btn);
		guide_choose_mode = findViewById(R.id.guide_choose_mode);
		isAuto = GlobalVar.GuildingSwitch > 2;

		if (isAuto) {
			Intent mIntent = new Intent(ACTION_STOP);
			mIntent.putExtra("action", "stoprecodloc");
			guide_choose_btn.setText(R.string.guide_choosemodel_hm);
			guide_visited_list.setVisibility(View.VISIBLE);
			guide_moni.setVisibility(View.INVISIBLE);
		} else {
			Intent mIntent = new Intent(ACTION_START);
			mIntent.putExtra("action", "startrecodloc");
			guide_choose_btn.setText(R.string.guide_choosemodel_auto);
			guide_visited_list.setVisibility(View.INVISIBLE);
			guide_moni.setVisibility(View.VISIBLE);
		}

		guide_choose_mode.setOnClickListener(this);

		guide_chooseline_linename = (TextView) findViewById(R.id.guide_chooseline_linename);

		guide_chooseline_adddiyline = findViewById(R.id.guide_choose_adddiyline);
		guide_chooseline_adddiyline.setOnClickListener(this);

		guide_choose_confirmdiyline = findViewById(R.id.guide_choose_confirmdiyline);
		guide_choose_confirmdiyline.setOnClickListener(this);

		guide_choose_deletediyline = (ImageView) findViewById(R.id.guide_choose_deletediyline);
		guide_choose_deletediyline.setOnClickListener(this);
		guide_chooseline_last = findViewById(R.id.guide_chooseline_last);
		guide_chooseline_last.setOnClickListener(this);
		guide_chooseline_next = findViewById(R.id.chooseline_right);
		guide_chooseline_next.setOnClickListener(this);
		guide_chooseline_viewpager = (ViewPager) findViewById(R.id.viewpager);

		guide_play_layout = (LinearLayout) findViewById(R.id.guide_playlayout);
		guide_play_last = (ImageView) findViewById(R.id.guide_play_lastbtn);
		guide_play_next = (ImageView) findViewById(R.id.guide_play_nextbtn);
		guide_play_play = (ImageView) findViewById(R.id.guide_play_playbtn);
		guide_play_pause = (ImageView) findViewById(R.id.guide_play_pausebtn);
		guide_play_name = (TextView) findViewById(R.id.guide_play_name);
		guide_play_close = findViewById(R.id.guide_play_close);
		guide_play_imageview = (ImageView) findViewById(R.id.guide_play_image);
		guide_play_seekbar = (SeekBar) findViewById(R.id.guide_play_progress);

		guide_play_pause = (ImageView) findViewById(R.id.guide_play_pausebtn);
		guide_play_unable = (ImageView) findViewById(R.id.guide_play_unablebtn);
		guide_play_novice = findViewById(R.id.guide_play_novoice);

		guide_play_last.setOnClickListener(this);
		guide_play_next.setOnClickListener(this);
		guide_play_play.setOnClickListener(this);
		guide_play_close.setOnClickListener(this);
		guide_play_imageview.setOnClickListener(this);
		guide_play_pause.setOnClickListener(this);
		guide_moni_play_start = (TextView) findViewById(R.id.guide_moni_play_start);
		guide_moni_play_start.setOnClickListener(this);
		guide_moni_play_pause = (TextView) findViewById(R.id.guide_moni_play_pause);
		guide_moni_play_pause.setOnClickListener(this);

	}

	/**
	 * When a map is needed, builds one Guide_ChooseLine_Fm page per route. The page listener
	 * selects the route and hides the left arrow on the first page and the right arrow on the
	 * last; with 3 routes, page 2 hides the right arrow. A single route hides the right arrow from
	 * the start.
	 */
	private void initchooselineviewpager() {

		if (needloadmap) {
			if (guideLinelist != null && !guideLinelist.isEmpty()) {
				if (guideLinelist.size() == 1) {
					guide_chooseline_next.setVisibility(View.INVISIBLE);
				} else {
					guide_chooseline_next.setVisibility(View.VISIBLE);
				}
				ArrayList<Fragment> fms = new ArrayList<Fragment>();
				for (int i = 0; i < guideLinelist.size(); i++) {
					Guide_ChooseLine_Fm chooseLine_Fm = Guide_ChooseLine_Fm.getInstance(i, guideLinelist.get(i));
					fms.add(chooseLine_Fm);
				}

				MyfragementPagerAdapter adapter = new MyfragementPagerAdapter(getSupportFragmentManager(), fms);
				guide_chooseline_viewpager.setAdapter(adapter);
				guide_chooseline_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageSelected(int arg0) {
						guidelineselected(arg0);
						if (arg0 == 0) {
							guide_chooseline_last.setVisibility(View.INVISIBLE);
						} else {
							guide_chooseline_last.setVisibility(View.VISIBLE);
						}
						if (arg0 == guideLinelist.size() - 1) {
							guide_chooseline_next.setVisibility(View.INVISIBLE);
						} else {
							guide_chooseline_next.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	@Override
	public String getspotname() {
		return jingdianname;
	}

	@Override
	public ArrayList<String> getimagelist() {
		return imagelist;
	}

	/**
	 * Leaving the player fragment pops it when a map lies behind it, and finishes the activity
	 * when it was opened player-only. super.onBackPressed is used because this class's override
	 * always finishes.
	 */
	@Override
	public void fragmenthide() {
		if (needloadmap) {
			if (monishiyouing) {
				refreshmonicurrentSpot.sendEmptyMessage(300);
			}
			super.onBackPressed();
		} else if (!needloadmap) {
			finish();
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Moves the mode button to the right edge with the manual icon and text, sliding it in from 82
	 * dp to the left over 200 ms. The visited list fades and drops 65 dp in 100 ms, and the
	 * simulation button rises in over 300 ms.
	 */
	@SuppressLint("NewApi")
	private void btnruntoright() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guide_choose_btn.getLayoutParams();
		params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		guide_choose_btn.setLayoutParams(params);

		Drawable drawable = getResources().getDrawable(R.drawable.guide_choosemodel_hmicon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		guide_choose_btn.setCompoundDrawables(drawable, null, null, null);
		guide_choose_btn.setText(getResources().getString(R.string.guide_choosemodel_hm));

		TranslateAnimation animation = new TranslateAnimation(-82 * GlobalVar.density, 0.0f, 0.0f, 0.0f);
		animation.setDuration(200);
		guide_choose_btn.startAnimation(animation);

		TranslateAnimation am = new TranslateAnimation(0, 0, 0, (int) (65 * GlobalVar.density));
		AlphaAnimation aaAnimation = new AlphaAnimation(1.0f, 0);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(aaAnimation);
		set.addAnimation(am);
		set.setDuration(100);
		guide_visited_list.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				guide_visited_list.setVisibility(View.INVISIBLE);
			}
		});

		TranslateAnimation am1 = new TranslateAnimation(0, 0, (int) (65 * GlobalVar.density), 0);
		AlphaAnimation aaAnimation1 = new AlphaAnimation(0, 1.0f);
		AnimationSet set1 = new AnimationSet(true);
		set1.addAnimation(aaAnimation1);
		set1.addAnimation(am1);
		set1.setDuration(300);
		guide_moni.startAnimation(set1);
		set1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				guide_moni.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
	}

	/**
	 * Mirror of btnruntoright. The button moves left with the auto icon and slides in from 82 dp
	 * to the right; the simulation button fades out and the visited list rises in.
	 */
	@SuppressLint("NewApi")
	private void btnruntoleft() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guide_choose_btn.getLayoutParams();
		params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		guide_choose_btn.setLayoutParams(params);
		Drawable drawable = getResources().getDrawable(R.drawable.guide_choosemodel_autoicon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		guide_choose_btn.setCompoundDrawables(drawable, null, null, null);
		guide_choose_btn.setText(getResources().getString(R.string.guide_choosemodel_auto));

		TranslateAnimation animation = new TranslateAnimation(82 * GlobalVar.density, 0.0f, 0.0f, 0.0f);
		animation.setDuration(200);
		guide_choose_btn.startAnimation(animation);

		TranslateAnimation am = new TranslateAnimation(0, 0, 0, (int) (65 * GlobalVar.density));
		AlphaAnimation aaAnimation = new AlphaAnimation(1.0f, 0);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(aaAnimation);
		set.addAnimation(am);
		set.setDuration(100);
		guide_moni.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				guide_moni.setVisibility(View.INVISIBLE);
			}
		});

		TranslateAnimation am1 = new TranslateAnimation(0, 0, (int) (65 * GlobalVar.density), 0);
		AlphaAnimation aaAnimation1 = new AlphaAnimation(0, 1.0f);
		AnimationSet set1 = new AnimationSet(true);
		set1.addAnimation(aaAnimation1);
		set1.addAnimation(am1);
		set1.setDuration(300);
		guide_visited_list.startAnimation(set1);
		set1.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				guide_visited_list.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
	}

	/**
	 * Enters route choosing. The title bar slides 65 dp up and the bottom controls 65 dp down,
	 * each hidden when its slide ends, and the map container becomes a 240×427 dp box centred 60
	 * dp below the top. The scale animation starts above 1 so the shrink appears gradual, and the
	 * map is redrawn when it ends.
	 */
	private void changetochooseline() {
		TranslateAnimation am = new TranslateAnimation(0, 0, 0, -65 * GlobalVar.density);
		am.setDuration(CHANGELINETIME);
		titleandprogress.startAnimation(am);
		am.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				titleandprogress.setVisibility(View.INVISIBLE);
			}
		});

		TranslateAnimation am0 = new TranslateAnimation(0, 0, 0, (int) (65 * GlobalVar.density));
		am0.setDuration(CHANGELINETIME);
		guide_control_rel.startAnimation(am0);
		am0.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				guide_control_rel.setVisibility(View.INVISIBLE);
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (240 * GlobalVar.density),
				(int) (427 * GlobalVar.density));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, (int) (60 * GlobalVar.density), 0, 0);
		guide_map_rel.setLayoutParams(params);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.4402f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.31914893f);
		scaleAnimation.setDuration(CHANGELINETIME);
		guide_map_rel.startAnimation(scaleAnimation);
		if (mapView != null) {
			mapView.startAnimation(scaleAnimation);
		}
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mapView.freshMap();
			}
		});

	}

	/**
	 * Leaves route choosing. The bars are made visible as their slides start, the container
	 * returns to full size, and the scale starts at 1/1.5 ≈ 0.667 of the width so the growth
	 * appears gradual.
	 */
	private void changeoutchooseline() {

		TranslateAnimation am = new TranslateAnimation(0, 0, (int) (-65 * GlobalVar.density), 0);
		am.setDuration(CHANGELINETIME);
		titleandprogress.startAnimation(am);
		am.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				titleandprogress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});

		TranslateAnimation am0 = new TranslateAnimation(0, 0, (int) (65 * GlobalVar.density), 0);
		am0.setDuration(CHANGELINETIME);
		guide_control_rel.startAnimation(am0);
		am0.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				guide_control_rel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		guide_map_rel.setLayoutParams(params);
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.66666667f, 1.0f, 0.6943089f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.31914893f);
		scaleAnimation.setDuration(CHANGELINETIME);
		guide_map_rel.startAnimation(scaleAnimation);
		mapView.startAnimation(scaleAnimation);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mapView.freshMap();
			}
		});
	}

	/**
	 * Slides the normal controls one screen width to the right and the simulation panel in from
	 * the left over 200 ms, setting visibility when each slide ends.
	 */
	private void startmoni() {
		TranslateAnimation am0 = new TranslateAnimation(0, GlobalVar.widthPixels, 0, 0);
		am0.setDuration(200);
		guide_control_rel.startAnimation(am0);
		am0.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				guide_control_rel.setVisibility(View.GONE);
			}
		});

		TranslateAnimation am = new TranslateAnimation(0 - GlobalVar.widthPixels, 0, 0, 0);
		am.setDuration(200);
		guide_moni_layout.startAnimation(am);
		am.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				guide_moni_layout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Reverse of startmoni: the controls come back from the right and the simulation panel leaves
	 * to the left.
	 */
	private void closemoni() {

		TranslateAnimation am0 = new TranslateAnimation(GlobalVar.widthPixels, 0, 0, 0);
		am0.setDuration(200);
		guide_control_rel.startAnimation(am0);
		am0.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				guide_control_rel.setVisibility(View.VISIBLE);
			}
		});

		TranslateAnimation am = new TranslateAnimation(0, 0 - GlobalVar.widthPixels, 0, 0);
		am.setDuration(200);
		guide_moni_layout.startAnimation(am);
		am.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				guide_moni_layout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Refreshes the position from handDevice when GuildingSwitch is 1 or 2, and from GlobalVars
	 * currentPoint when it is 3 or 4. It acts only inside this spot's region. locstyle 0 centres
	 * on the location; 1 switches to compass mode (2), adding a compass mark and rotating the map
	 * by the heading; 2 goes back to 1 and removes the rotation. Outside the region, the map
	 * returns to the centre recorded in loadmap.
	 */
	private void locating() {
		initLocation();
		if (GlobalVar.GuildingSwitch == 1 || GlobalVar.GuildingSwitch == 2) {
			_location.setLongitude(GlobalVar.handDevice.getLongitude());
			_location.setLatitude(GlobalVar.handDevice.getLatitude());
		} else if (GlobalVar.GuildingSwitch == 3 || GlobalVar.GuildingSwitch == 4) {
			_location.setLongitude(GlobalVars.getVars().currentPoint.longitude);
			_location.setLatitude(GlobalVars.getVars().currentPoint.latitude);
		}
		Guiding mGuiding = Guiding.getInst();
		String spotId = mGuiding.checkWithinScenicRegion(_location.getLongitude(), _location.getLatitude());
		if (spotId.equalsIgnoreCase(spId)) {
			if (_location != null && _location.getLongitude() > 0) {
				if (locstyle == 0) {
					guide_mylocation_img.getDrawable().setLevel(1);
					myLocation.getLocationPoint().setX(_location.getLongitude());
					myLocation.getLocationPoint().setY(_location.getLatitude());
					myLocation.getLocationPoint().setRotate((int) _lastAngle);
					mapView.setMyLocation(myLocation, true, false);
				} else if (locstyle == 1) {
					locstyle = 2;
					if (loctionptlist.isEmpty()) {
						pt11.setDrawableId(R.drawable.compass1);
						pt11.setSelfStyle(true);
						// The mark's rotation offsets the map rotation. With a heading of 90, the
						// map turns 90 and the mark 270.
						pt11.setRotate((int) (360 - _lastAngle));
						pt11.setX(_location.getLongitude());
						pt11.setY(_location.getLatitude());
						pt11.setMarkType("P");
						loctionptlist.add(pt11);
					} else {
						pt11.setRotate((int) (360 - _lastAngle));
						pt11.setX(_location.getLongitude());
						pt11.setY(_location.getLatitude());
					}
					myLocation.getLocationPoint().setX(_location.getLongitude());
					myLocation.getLocationPoint().setY(_location.getLatitude());
					myLocation.getLocationPoint().setRotate(0);
					mapView.addMixMark(loctionptlist, false);
					mapView.freshMyLocation();
					mapView.setRotationAngle((int) _lastAngle);

				} else if (locstyle == 2) {
					locstyle = 1;
					myLocation.getLocationPoint().setX(_location.getLongitude());
					myLocation.getLocationPoint().setY(_location.getLatitude());
					myLocation.getLocationPoint().setRotate((int) _lastAngle);
					mapView.clearMultiMark(loctionptlist);
					mapView.setRotationAngle(0);
				}
			}
		} else {
			if (orcenterX > 0 && orcenterY > 0 && mapView != null) {
				mapView.setCenter(orcenterX, orcenterY);
			}

		}

	}

	private void refreshCurrentplayline() {
	}

	/**
	 * Registers for TYPE_ORIENTATION at UI rate, and onSensorChanged takes values[0] as the
	 * heading. The map is restarted, and the analytics calls pair with those in onPause.
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("Guide_Activity");
		MobclickAgent.onResume(this);
		if (_sensorMenager != null) {
			_sensorMenager.registerListener(this, _sensorMenager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_UI);
		}
		if (mapView != null) {
			mapView.start();
		}
		super.onResume();
	}

	/**
	 * Unregisters the orientation listener added in onResume, so headings stop while the screen is
	 * hidden.
	 */
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("Guide_Activity");
		MobclickAgent.onPause(this);
		_sensorMenager.unregisterListener(this);
		super.onPause();
	}

	PopupWindow popupWindow;

	/**
	 * Dims the window to half alpha while the more menu shows and restores it on dismiss. The
	 * search and find items route into onClick.
	 */
	@SuppressLint("InflateParams")
	private void showpopuwindow(View v) {
		backgroundAlpha(0.5f);
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View view = inflater.inflate(R.layout.guide_layout_more, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		View dismiss = view.findViewById(R.id.guide_more_cancle);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		View guide_more_search = view.findViewById(R.id.guide_more_search);
		View guide_more_finddoor = view.findViewById(R.id.guide_more_find_door);
		View guide_more_findtolite = view.findViewById(R.id.guide_more_find_tolite);
		View guide_more_wxcicle = view.findViewById(R.id.guide_more_share_wxcricle);
		View guide_more_wx = view.findViewById(R.id.guide_more_share_wx);
		View guide_more_sina = view.findViewById(R.id.guide_more_share_sina);
		View guide_more_qq = view.findViewById(R.id.guide_more_share_qq);
		View guide_more_qzone = view.findViewById(R.id.guide_more_share_qzone);
		guide_more_search.setOnClickListener(this);
		guide_more_finddoor.setOnClickListener(this);
		guide_more_findtolite.setOnClickListener(this);
		guide_more_wxcicle.setOnClickListener(this);
		guide_more_wx.setOnClickListener(this);
		guide_more_sina.setOnClickListener(this);
		guide_more_qq.setOnClickListener(this);
		guide_more_qzone.setOnClickListener(this);

		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.popusytle);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.fmlayout), Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});

	}

	/**
	 * Releases resources in order: location client, map, both receivers, service binding, bitmap,
	 * playback and the location timer.
	 */
	@Override
	protected void onDestroy() {
		if (_locationClient != null && _locationClient.isStarted()) {
			_locationClient.stop();
		}
		if (mapView != null) {
			mapView.finishMap();
		}
		unregisterReceiver(mBroadcastReceiver);
		unregisterReceiver(locSwitch);
		if (isBinder) {
			unbindService(mp3Connection);
		}
		if (guide_play_bitmap != null && !guide_play_bitmap.isRecycled()) {
			guide_play_bitmap.recycle();
		}
		if (serviceRef != null && serviceRef.isPlaying()) {
			serviceRef.stop();
		}
		if (loctimerTimer != null) {
			loctimerTimer.cancel();
			loctimerTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Always finishes, whatever fragments are stacked. Code that must pop the player calls
	 * super.onBackPressed directly.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * An alpha of 0.5 dims the whole window and 1.0 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		this.getWindow().setAttributes(lp);
	}

	/**
	 * Looks up the accelerometer and magnetometer, ignoring failures. The heading the screen uses
	 * comes from the orientation listener registered in onResume.
	 */
	private void initSensorManager() {
		try {
			_sensorMenager = (SensorManager) getSystemService(SENSOR_SERVICE);
			accelerometer = _sensorMenager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			magnetic = _sensorMenager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		} catch (Exception e) {
		}
	}

	/**
	 * Serves pages from a fixed list. A new adapter is built whenever the routes change, instead
	 * of editing the list.
	 */
	private class MyfragementPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Fragment> list;

		public MyfragementPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyfragementPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	/**
	 * Updates the heading only when the user is inside this spot's region, the reading is not
	 * unreliable and it moved by more than 3 degrees; 40 to 42 is ignored, while 40 to 44 is
	 * applied. It then redraws the location mark for the current locstyle. Exceptions are
	 * swallowed.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		try {
			Guiding mGuiding = Guiding.getInst();
			String spotId = mGuiding.checkWithinScenicRegion(_location.getLongitude(), _location.getLatitude());
			if (spotId.equalsIgnoreCase(spId)) {
				if (event != null && event.accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE
						&& Math.abs(event.values[0] - _lastAngle) > 3) {
					_lastAngle = event.values[0];
					if (_location != null && _location.getLongitude() > 0 && myLocation != null) {
						if (locstyle == 0) {
							myLocation.getLocationPoint().setX(_location.getLongitude());
							myLocation.getLocationPoint().setY(_location.getLatitude());
							myLocation.getLocationPoint().setRotate((int) _lastAngle);
							mapView.freshMyLocation();
						} else if (locstyle == 1) {
							myLocation.getLocationPoint().setX(_location.getLongitude());
							myLocation.getLocationPoint().setY(_location.getLatitude());
							myLocation.getLocationPoint().setRotate((int) _lastAngle);
							mapView.freshMyLocation();
						} else if (locstyle == 2) {
							if (loctionptlist.isEmpty()) {
								pt11.setDrawableId(R.drawable.compass1);
								pt11.setSelfStyle(true);
								pt11.setRotate((int) (360 - _lastAngle));
								pt11.setX(_location.getLongitude());
								pt11.setY(_location.getLatitude());
								pt11.setMarkType("P");
								loctionptlist.add(pt11);
							} else {
								pt11.setRotate((int) (360 - _lastAngle));
								pt11.setX(_location.getLongitude());
								pt11.setY(_location.getLatitude());
							}
							myLocation.getLocationPoint().setX(_location.getLongitude());
							myLocation.getLocationPoint().setY(_location.getLatitude());
							myLocation.getLocationPoint().setRotate(0);
							mapView.freshMyLocation();
							mapView.setRotationAngle((int) _lastAngle);
						}

					}
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Combines accelerometer and magnetometer values into a rotation matrix, takes the
	 * orientation, and converts the azimuth from radians to degrees; 1.5708 becomes 90.
	 */
	private void calculateCameraLoc() {
		if (mAccValues != null && mMagnetValues != null) {
			float[] values = new float[3];
			float[] R = new float[9];
			SensorManager.getRotationMatrix(R, null, mAccValues, mMagnetValues);
			SensorManager.getOrientation(R, values);
			values[0] = (float) Math.toDegrees(values[0]);
		}
	}

	/**
	 * Horizontal drags over 50 dp switch modes: rightward to manual, leftward to auto. At density
	 * 3 the threshold is 150 px.
	 */
	class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			float dx = e2.getX() - e1.getX();
			if (dx > 50 * GlobalVar.density) { // 从左向右滑动
				changetohm();
				isAuto = false;
			}
			if (dx < 0) { // 从右向左滑动
				if (Math.abs(dx) > 50 * GlobalVar.density) {
					changetoauto();
					isAuto = true;
				}
			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	/**
	 * Called from the 30 s timer. It reads the position from the source matching GuildingSwitch
	 * and, inside this spot's region, moves the mark only when the squared degree distance times
	 * 100000 exceeds 1000, that is, a move above 0.1 degree. A shift of 0.05 latitude and 0.09
	 * longitude gives 0.0106 × 100000 = 1060 and updates. Exceptions are swallowed.
	 */
	public void ReceiveLocation() {
		try {
			if (GlobalVar.GuildingSwitch == 1 || GlobalVar.GuildingSwitch == 2) {
				_templocation.setLongitude(GlobalVar.handDevice.getLongitude());
				_templocation.setLatitude(GlobalVar.handDevice.getLatitude());
			} else if (GlobalVar.GuildingSwitch == 3 || GlobalVar.GuildingSwitch == 4) {
				_templocation.setLongitude(GlobalVars.getVars().currentPoint.longitude);
				_templocation.setLatitude(GlobalVars.getVars().currentPoint.latitude);
			}
			Guiding mGuiding = Guiding.getInst();
			String spotId = mGuiding.checkWithinScenicRegion(_templocation.getLongitude(), _templocation.getLatitude());
			if (spotId.equalsIgnoreCase(spId)) {
				if (((_templocation.getLatitude() - _location.getLatitude())
						* (_templocation.getLatitude() - _location.getLatitude())
						+ (_templocation.getLongitude() - _location.getLongitude())
								* (_templocation.getLongitude() - _location.getLongitude())) * 100000.0 > 1000.0) {
					_location.setLatitude(_templocation.getLatitude());
					_location.setLongitude(_templocation.getLongitude());

					if (locstyle == 0) {
						myLocation.getLocationPoint().setX(_location.getLongitude());
						myLocation.getLocationPoint().setY(_location.getLatitude());
						myLocation.getLocationPoint().setRotate((int) _lastAngle);
						mapView.freshMyLocation();
					} else if (locstyle == 1) {
						myLocation.getLocationPoint().setX(_location.getLongitude());
						myLocation.getLocationPoint().setY(_location.getLatitude());
						myLocation.getLocationPoint().setRotate((int) _lastAngle);
						mapView.freshMyLocation();
					} else if (locstyle == 2) {
						if (loctionptlist.isEmpty()) {
							pt11.setDrawableId(R.drawable.compass1);
							pt11.setSelfStyle(true);
							pt11.setRotate((int) (360 - _lastAngle));
							pt11.setX(_location.getLongitude());
							pt11.setY(_location.getLatitude());
							pt11.setMarkType("P");
							loctionptlist.add(pt11);
						} else {
							pt11.setRotate((int) (360 - _lastAngle));
							pt11.setX(_location.getLongitude());
							pt11.setY(_location.getLatitude());
						}
						myLocation.getLocationPoint().setX(_location.getLongitude());
						myLocation.getLocationPoint().setY(_location.getLatitude());
						myLocation.getLocationPoint().setRotate(0);
						mapView.freshMyLocation();
						mapView.setRotationAngle((int) _lastAngle);
					}

				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Keys passed to SearchActivity as nearsearchkey; onClick uses indexes 1 and 3.
	 */
	public String[] searchtargetStrings = { "F", "T", "S", "E" };
	public String[] bearArray = { "EI", "SI", "WI", "NI", "EO", "SO", "WO", "NO" };
	protected SensorManager _sensorMenager;
	private Sensor accelerometer, magnetic;
	/**
	 * Spots of the map's jingdian layer, matched to scenespots rows. shoudongmode fills it on
	 * first use, and getspotwithspotID searches it.
	 */
	ArrayList<Spotlocate> jingdianlist = new ArrayList<Spotlocate>();
	List shoudongselect = new ArrayList();

	/**
	 * Starts or restarts the simulated tour on tempCurrentPlayLine at monicurrentspotindex. The
	 * spot runnable narrates the spot at the index, advances it and reposts itself after the track
	 * length plus 8000 ms. The line runnable, posted after the track length, walks the map centre
	 * along the following step. Both stop when monishiyouing is false, and a route with no spots
	 * starts nothing.
	 */
	private void startmonishiyou() {
		CurrentPlayLine = tempCurrentPlayLine;
		if (CurrentPlayLine != null && CurrentPlayLine.getSpotNumber() != 0) {
			monishiyouing = true;

			if (monishiyouhandler == null) {
				monishiyouhandler = new Handler();
			}
			if (monishiyourunnable != null) {
				monishiyouhandler.removeCallbacks(monishiyourunnable);
			}

			if (moniplaylineHandler == null) {
				moniplaylineHandler = new Handler();
			}
			if (moniplaylineRunnable != null) {
				moniplaylineHandler.removeCallbacks(moniplaylineRunnable);
			}

			monishiyourunnable = new Runnable() {
				@Override
				public void run() {

					// Pause polls every second without moving. Resume waits out the rest of the
					// track plus 8000 ms; for example, duration 60000 and position 20000 wait
					// 48000.
					if (monishiyouing) {
						if (monicurrentspotindex < CurrentPlayLine.getlSpots().size()) {
							if (play_ststus == playstatus.pause) {

								monishiyouhandler.removeCallbacks(this);
								monishiyouhandler.postDelayed(this, 1000);
								return;
							}
							if (serviceRef != null && play_ststus == playstatus.resum) {
								play_ststus = playstatus.playing;

								monishiyouhandler.removeCallbacks(this);
								monishiyouhandler.postDelayed(this,
										serviceRef.getDuration() - serviceRef.getCurrentPosition() + 8000);
								return;
							}
							if (monishiyouhandler != null && moniplaylineRunnable != null) {
								monishiyouhandler.removeCallbacks(moniplaylineRunnable);
							}

							if (monicurrentspotindex < CurrentPlayLine.getlSpots().size()) {
								getspotwithspotID(
										CurrentPlayLine.getlSpots().get(monicurrentspotindex).getSpotId());
							}
							boolean download;
							if (mStatus == Status.isdownload) {
								download = true;
							} else {
								download = false;
							}
							// A spot found in jingdianlist is narrated: its play bundle goes
							// through initbundle, the map centres on it, the walked route is
							// redrawn, and the bar moves to (index+1)×100/spot count. The third of
							// five spots gives 60.
							if (monicurrentSpotlocate != null && monicurrentSpotlocate.getSpotId() != null) {
								Bundle playBundle = moniwanfa.play_mp3(download, spId, "", regId, 1,
										monicurrentSpotlocate.getSpotId(), monicurrentSpotlocate.getSpotName());
								mapView.setCenter(monicurrentSpotlocate.getGuidelongitude(),
										monicurrentSpotlocate.getGuidelatitude());
								updataplaylinedisplay(monicurrentspotindex);

								refreshmonicurrentSpot.sendEmptyMessage(100);

								Guide_Walking_Windown.hidepop();
								laststeptype = 9;
								refreshmonicurrentSpot.sendEmptyMessage(300);
								float sptnum = CurrentPlayLine.getlSpots().size();
								int per = (int) (((monicurrentspotindex + 1) * 100) / sptnum);
								settripprogress(per);
								initbundle(playBundle);

								monishiyouhandler.removeCallbacks(this);
								monishiyouhandler.postDelayed(this, serviceRef.getDuration() + 8000);

								if (moniplaylineHandler == null) {
									moniplaylineHandler = new Handler();
								}
								if (moniplaylineRunnable != null) {
									moniplaylineHandler.removeCallbacks(moniplaylineRunnable);
								}
								currentmonipointpercent = 0;
								moniplaylineHandler.postDelayed(moniplaylineRunnable, serviceRef.getDuration());
								if (serviceRef != null && play_ststus == playstatus.resum) {
									play_ststus = playstatus.playing;
									System.out.println("delay1---:" + (serviceRef.getDuration() - serviceRef
											.getCurrentPosition()));

									monishiyouhandler.removeCallbacks(this);
									monishiyouhandler.postDelayed(this,
											serviceRef.getDuration() - serviceRef.getCurrentPosition() + 8000);
								}
								monicurrentspotindex++;

							} else {
								// A route spot missing from jingdianlist gets no narration. The
								// map centres on it, the walked part is drawn, and the runnable is
								// posted again at once, here on moniplaylineHandler.
								mapView.setCenter(
										CurrentPlayLine.getlSpots().get(monicurrentspotindex)
												.getGuidelongitude(),
										CurrentPlayLine.getlSpots().get(monicurrentspotindex)
												.getGuidelatitude());

								updataplaylinedisplay(monicurrentspotindex);
								monishiyouhandler.removeCallbacks(this);
								moniplaylineHandler.postDelayed(this, 0);

								monicurrentspotindex++;
							}

						} else {
							// Past the last spot, the tour ends. The end tip from
							// cachePath/tips/guidingend.mp3 plays if present, the labels return to
							// start, both runnables are removed and the index goes back to 0,
							// while monishiyouing stays true.
							monishiyouhandler.removeCallbacks(this);
							Guide_Walking_Windown.hidepop();
							if (guide_play_layout.getVisibility() != View.GONE) {
								guide_play_layout.setVisibility(View.GONE);
							}
							ArrayList<PlayListItemInfo> end_PlayListItemInfo = new ArrayList<PlayListItemInfo>();
							if (Utilities.isFileExist(GlobalVar.cachePath + "/tips/guidingend.mp3")) {
								end_PlayListItemInfo
										.add(new PlayListItemInfo(1, GlobalVar.cachePath + "/tips/guidingend.mp3"));
								if (serviceRef == null) {
									Intent intent = new Intent(Guide_Activity.this, PlayService.class);
									bindService(intent, mp3Connection, 0);
									isBinder = true;
								} else {
									if (end_PlayListItemInfo.size() == 0) {
										guide_play_layout.setVisibility(View.GONE);
										if (serviceRef.isPlaying()) {
											serviceRef.stop();
											return;
										}
									}
									if (serviceRef.isPlaying()) {
										serviceRef.stop();
									}
									serviceRef.initPlayListItems(end_PlayListItemInfo);
									serviceRef.play(0);
								}
							}

							if (guide_moni_play_pause.getVisibility() != View.GONE) {
								guide_moni_play_pause.setVisibility(View.GONE);
							}
							if (guide_moni_play_start.getVisibility() != View.VISIBLE) {
								guide_moni_play_start.setVisibility(View.VISIBLE);
							}

							if (monishiyouhandler != null && monishiyourunnable != null) {
								monishiyouhandler.removeCallbacks(monishiyourunnable);
							}
							if (moniplaylineHandler != null && moniplaylineRunnable != null) {
								moniplaylineHandler.removeCallbacks(moniplaylineRunnable);
							}
							monicurrentspotindex = 0;
						}
					}
				}
			};
			// Both branches post the first run immediately.
			if (monicurrentspotindex == 0) {
				monishiyouhandler.postDelayed(monishiyourunnable, 0);
			} else {
				monishiyouhandler.postDelayed(monishiyourunnable, 0);
			}

			// 沿当前路段逐点移动地图中心
			moniplaylineRunnable = new Runnable() {
				@Override
				public void run() {
					if (monishiyouing) {
						// The step walked is at index monicurrentspotindex - 1, the spot just
						// narrated. Its stpPoints hold x,y pairs, and the runnable centres on pair
						// k while k < (length-1)/2, waiting (k+1)/pairs × 8000 ms before the next.
						// A 10-value step (5 pairs) visits pairs 0..3, waiting 1600, 3200, 4800
						// and 6400 ms. On resume it waits the same amount, computed another way.
						if (monicurrentspotindex - 1 < CurrentPlayLine.getlSteps().size()) {
							if (currentmonipointpercent < (CurrentPlayLine.getlSteps()
									.get(monicurrentspotindex - 1).getStpPoints().length - 1) / 2) {
								if (play_ststus == playstatus.pause) {
									moniplaylineHandler.removeCallbacks(this);
									moniplaylineHandler.postDelayed(this, 1000);
									return;
								}
								if (serviceRef != null && play_ststus == playstatus.resum) {
									play_ststus = playstatus.playing;
									moniplaylineHandler.removeCallbacks(this);
									moniplaylineHandler.postDelayed(this,
											(long) ((1 - (CurrentPlayLine.getlSteps()
													.get(monicurrentspotindex - 1).getStpPoints().length / 2
													- (currentmonipointpercent + 1)) * 1.0
													/ (CurrentPlayLine.getlSteps()
															.get(monicurrentspotindex - 1).getStpPoints().length / 2))
													* 8000.0));

									return;
								}
								mapView.setCenter(
										CurrentPlayLine.getlSteps().get(monicurrentspotindex - 1)
												.getStpPoints()[currentmonipointpercent * 2],
										CurrentPlayLine.getlSteps().get(monicurrentspotindex - 1)
												.getStpPoints()[currentmonipointpercent * 2 + 1]);
								Guide_Walking_Windown.hidepop();

								// laststeptype 1 is what message 300 hands to
								// Guide_Walking_Windown.showwindown while walking a step; 9 is
								// used at a spot.
								laststeptype = 1;

								refreshmonicurrentSpot.sendEmptyMessage(300);
								System.out.println("Guide_Walking_Windown.showwindown---:");
								laststeptype = 1;

								moniplaylineHandler.removeCallbacks(this);
								moniplaylineHandler.postDelayed(this,
										(long) (((currentmonipointpercent + 1) * 1.0
												/ (CurrentPlayLine.getlSteps()
														.get(monicurrentspotindex - 1).getStpPoints().length / 2))
												* 8000.0));
								currentmonipointpercent++;
							} else {
								moniplaylineHandler.removeCallbacks(this);
							}

						}
					}
				}
			};

		}

	}

	SMapView mapView;
	/**
	 * Pager page of the confirmed route; the chooser reopens on it.
	 */
	int currentlineIndes = 0;

	/**
	 * Turns zoom on the map on or off when the map exists.
	 */
	public void controlmap(boolean b) {
		if (mapView != null) {
			mapView.setMapZoomEnable(b);
		}
	}

	public void refreshcurrentstation(float per) {

	}

	/**
	 * Marks of the full highlighted route (line plus start and end icons), cleared before each
	 * redraw so old routes do not pile up. currentindexlinneList holds the walked part during
	 * simulation.
	 */
	List currentlinneList = new ArrayList();
	List currentindexlinneList = new ArrayList<>();

	public void refreshpalyline() {
		try {
			if (mapView != null && currentlinneList != null) {
				mapView.clearMultiMark(currentlinneList);
				currentlinneList.clear();
			}
			if (tempCurrentPlayLine != null) {
				Line l = new Line();
				l.setMarkType("L");
				l.setDash(false);
				l.setColor(0xff3385ff);
				l.setWeight((int) (3 * GlobalVar.density));
				double[] pts = null;
				if (tempCurrentPlayLine != null) {
					pts = senciceLineDataTool.getplaylinexys(tempCurrentPlayLine);
					l.setXys(pts);
				}
				currentlinneList.add(l);
				if (pts.length > 3) {
					int piontnum = pts.length / 2;
					Point spt = new Point();
					spt.setFkey("pts");
					spt.setDrawableId(R.drawable.icon_track_navi_start);
					spt.setSelfStyle(true);
					spt.setX(pts[0]);
					spt.setY(pts[1]);
					spt.setMarkType("P");
					spt.setMarkSize(50);
					spt.setLevel(2);
					spt.setChecktype(2);
					currentlinneList.add(spt);

					Point ept = new Point();
					ept.setFkey("pte");
					ept.setDrawableId(R.drawable.icon_track_navi_end);
					ept.setSelfStyle(true);
					ept.setX(pts[piontnum * 2 - 2]);
					ept.setY(pts[piontnum * 2 - 1]);
					ept.setMarkType("P");
					ept.setMarkSize(50);
					ept.setLevel(2);
					ept.setChecktype(2);
					currentlinneList.add(ept);
				}

				mapView.clearCache();
				mapView.addMixMark(currentlinneList, true);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Alternative drawing that keeps one line mark keyed line_1, deleting the previous mark by key
	 * before adding the route's raw points.
	 */
	public void refreshpalyline1() {
		try {
			long time1 = System.currentTimeMillis();
			if (mapView != null && currentplayline_mark != null && currentplayline_mark.getXys() != null
					&& currentplayline_mark.getXys().length > 1) {
				mapView.deletePlines("line_1");
			}
			if (currentplayline_mark == null) {
				currentplayline_mark = new Line();
				currentplayline_mark.setFkey("line_1");
				currentplayline_mark.setMarkType("L");
				currentplayline_mark.setDash(false);
				currentplayline_mark.setWeight(8);
				currentplayline_mark.setXys(null);
			}
			if (tempCurrentPlayLine != null) {
				double[] pts = tempCurrentPlayLine.getlPoints();
				currentplayline_mark.setXys(pts);

				mapView.clearCache();
				mapView.addLineToMap(currentplayline_mark);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * The delete icon shows only for custom routes.
	 */
	private void refresh_playlinechooseUI() {
		if (tempCurrentPlayLine.getiscustomize()) {
			if (guide_choose_deletediyline.getVisibility() != View.VISIBLE) {
				guide_choose_deletediyline.setVisibility(View.VISIBLE);
			}
		} else {
			if (!tempCurrentPlayLine.getiscustomize() && guide_choose_deletediyline.getVisibility() != View.INVISIBLE) {
				guide_choose_deletediyline.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void shoudongjiangjie(double lon, double lat) {
		if (jingdianlist != null) {
			for (int i = 0; i < jingdianlist.size(); i++) {
			}
		}
	}

	Point selectedJDpt;

	/**
	 * Builds one map icon per spot in jingdianlist, loading the list from the map on first use.
	 * Spots with an indoor map get the indoor listener and the rest the narration listener. It
	 * needs mapView, which is why message 1000 runs it after loadmap.
	 */
	public void shoudongmode() {
		if (jingdianlist.isEmpty()) {
			jingdianlist = getjingdian();
		}
		if (jingdianlist != null && mapView != null) {
			jingdianiconList = new ArrayList<Point>();
			innerMaplist = senciceLineDataTool.getinnermap(spId);
			List<String> innerSpots = new ArrayList<String>();
			for (int i = 0; innerMaplist != null && i < innerMaplist.size(); i++) {
				innerSpots.add(innerMaplist.get(i).getJdID());
			}
			for (int i = 0; i < jingdianlist.size(); i++) {
				Point pt = new Point();
				pt.setFkey(jingdianlist.get(i).getSpotId());
				pt.setName(jingdianlist.get(i).getSpotName());
				pt.setDrawableId(R.drawable.guide_activity_jingdian);
				// a spot with an indoor map opens it
				pt.setListener(innerSpots.contains(jingdianlist.get(i).getSpotId()) ? new MarkinnerListener() : new MarkJHListener());
				pt.setSelfStyle(true);
				pt.setLabelMark(true);
				pt.setLabelcolor(Color.BLACK);
				pt.setLabelsize(15 * GlobalVar.density);
				pt.setLabelposition("bc");
				pt.setX(jingdianlist.get(i).getLontitude());
				pt.setY(jingdianlist.get(i).getLatitude());
				pt.setChecktype(2);
				pt.setCollision(true);
				pt.setMarkType("P");
				pt.setMarkSize((int) (30 * GlobalVar.density));
				pt.setLevel(6);
				jingdianiconList.add(pt);
			}
			mapView.addPoint(jingdianiconList, false);
		}

	}

	public void Automode() {
		if (jingdianListpt.isEmpty()) {
			mapView.clearMultiMark(jingdianListpt);
		}
	}

	/**
	 * Narrates a spot chosen by name. moniwanfa supplies the id and the play bundle, which records
	 * whether the narration package is downloaded; initbundle then plays it.
	 */
	public void explainJD(String name) {
		String jdID = moniwanfa.getstationbyname(name, spId);
		boolean download;
		if (mStatus == Status.isdownload) {
			download = true;
		} else {
			download = false;
		}
		Bundle mbundle = moniwanfa.play_mp3(download, spId, "", regId, 1, jdID, name);
		initbundle(mbundle);

	}

	/**
	 * Reads the features of the map layer named jingdian and hides that layer. Each feature is
	 * matched by name to scenespots rows of the narration type; when several rows share a name,
	 * the last one wins, and a feature with no row is kept with no spot id. It returns null when
	 * there is no map.
	 */
	public ArrayList<Spotlocate> getjingdian() {
		ArrayList<Spotlocate> list = null;
		if (spId != null && spId != "") {
			if (mapView != null) {
				list = new ArrayList<Spotlocate>();
				List<PoiResult> poiList = null;
				List<Layer> layerList = mapView.getLyrList();
				for (int i = 0; i < layerList.size(); i++) {
					if (layerList.get(i).getName().equalsIgnoreCase("jingdian")) {
						poiList = layerList.get(i).getFeaturelist();

						mapView.layerVisible("jingdian", 0);
					}
				}
				Cursor cursor = null;
				synchronized (DBOpenHelper.dbFlag) {
					try {

						for (int i = 0; i < poiList.size(); i++) {
							Spotlocate spotlocate = new Spotlocate();
							spotlocate.setSpotName(poiList.get(i).getName());
							spotlocate.setLontitude(poiList.get(i).getX());
							spotlocate.setLatitude(poiList.get(i).getY());
							String sql = "select spotId,scenespots.name ,scenespots.xGravity,scenespots.yGravity from scenespots where name = ?"
									+ " and scenespots.spotType='讲解区'";
							DBOpenHelper.getReadDatabase();
							cursor = DBOpenHelper.getReadDatabase().rawQuery(sql,
									new String[] { String.valueOf(spotlocate.getSpotName()) });
							if (cursor.moveToFirst()) {
								while (!cursor.isAfterLast()) {
									spotlocate.setSpotId(cursor.getString(0));
									spotlocate.setSpotName(cursor.getString(1));
									spotlocate.setGuidelongitude(cursor.getDouble(2));
									spotlocate.setGuidelatitude(cursor.getDouble(3));
									cursor.moveToNext();
								}
							}
							list.add(spotlocate);
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Loads every narration-type spot whose id starts with spId (LIKE spId + "%"), using the
	 * stored gravity coordinates as its position.
	 */
	public ArrayList<Spotlocate> getjingdian1() {
		ArrayList<Spotlocate> list = null;
		if (spId != null && spId != "") {
			list = new ArrayList<Spotlocate>();
			String sql_1 = "select spotId,scenespots.name ,scenespots.xGravity,scenespots.yGravity from scenespots where spotId like ?"
					+ " and scenespots.spotType='讲解区'";
			Cursor cursor = null;
			synchronized (DBOpenHelper.dbFlag) {
				try {

					DBOpenHelper.getReadDatabase();
					cursor = DBOpenHelper.getReadDatabase().rawQuery(sql_1, new String[] { spId + "%" });
					if (cursor.moveToFirst()) {
						while (!cursor.isAfterLast()) {
							Spotlocate spotlocate = new Spotlocate();
							spotlocate.setSpotId(cursor.getString(0));
							spotlocate.setSpotName(cursor.getString(1));
							spotlocate.setLontitude(cursor.getDouble(2));
							spotlocate.setLatitude(cursor.getDouble(3));
							list.add(spotlocate);
							cursor.moveToNext();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				}
			}
		}
		return list;
	}

	/**
	 * Ignored while choosing a route or simulating. Otherwise it restores the previous icon,
	 * highlights the tapped one with a red label at level 5 and narrates the spot by its name.
	 */
	class MarkJHListener implements MarkMutualListener {
		@Override
		public void onExcute(Overlay o, float sx, float sy) {
			Point p = (Point) o;
			if (isChangeline || monishiyouing == true) {
				return;
			}
			if (selectedJDpt != null) {
				selectedJDpt.setDrawableId(R.drawable.guide_activity_jingdian);
				selectedJDpt.setLabelcolor(Color.BLACK);
				selectedJDpt.setLevel(6);
			}
			for (int i = 0; i < jingdianiconList.size(); i++) {
				if (o.getFkey().equalsIgnoreCase(jingdianiconList.get(i).getFkey())) {
					jingdianiconList.get(i).setDrawableId(R.drawable.guide_activityjingdan_selected);
					jingdianiconList.get(i).setLabelcolor(Color.RED);
					jingdianiconList.get(i).setLevel(5);
					jingdianiconList.get(i).setCollision(true);
					selectedJDpt = jingdianiconList.get(i);
					mapView.freshMap();
					break;
				}

			}

			explainJD(p.getName());
		}
	}

	/**
	 * Picks the indoor map nearest the tapped icon by GeographyHelper.getSimilarDistance, counting
	 * only maps closer than 100000. It opens Guide_Indoor_Activity with that map's folder under
	 * innermaps/.
	 */
	class MarkinnerListener implements MarkMutualListener {
		@Override
		public void onExcute(Overlay o, float sx, float sy) {

			if (isChangeline) {
				return;
			}
			Point p = (Point) o;
			innerMap selectedinnermap = null;
			double mindis = 100000;
			for (int i = 0; i < innerMaplist.size(); i++) {
				double tempdis = GeographyHelper.getSimilarDistance(p.getX(), p.getY(),
						innerMaplist.get(i).getLongitude(), innerMaplist.get(i).getLatitude());
				if (mindis > tempdis) {
					mindis = tempdis;
					selectedinnermap = innerMaplist.get(i);
				}
			}
			if (selectedinnermap != null) {
				Intent intent = new Intent(Guide_Activity.this, Guide_Indoor_Activity.class);
				Bundle exBundle = new Bundle();
				exBundle.putString("sceniceID", selectedinnermap.getSceniceID());
				exBundle.putString("jdID", selectedinnermap.getJdID());
				exBundle.putInt("floornum", selectedinnermap.getFloornum());
				exBundle.putString("jdName", selectedinnermap.getJdname());
				exBundle.putString("mappath", scenicedatapath + "innermaps/" + selectedinnermap.getJdID());
				intent.putExtras(exBundle);
				startActivity(intent);
				Refresh_playline();
			}

		}
	}

	/**
	 * Reads guideType for the spot, defaulting to 10 when no row exists and taking the last row
	 * when there are several. A value of 2 or 3 means auto narration is offered.
	 */
	private boolean ishaveauto() {
		Cursor cursor = null;
		String sql = "select guideType from scenicRegions where spotId=?";
		int guidetype = 10;
		synchronized (DBOpenHelper.dbFlag) {
			try {
				cursor = DBOpenHelper.getReadDatabase().rawQuery(sql, new String[] { spId });
				while (cursor.moveToNext()) {
					guidetype = cursor.getInt(0);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return guidetype == 2 || guidetype == 3 ? true : false;
		}
	}

	/**
	 * Same test written as a count: true when any row for the spot has guideType 2 or 3.
	 */
	private boolean ishaveauto1() {
		Cursor cursor = null;
		String sql = "select count(*) from scenicRegions where spotId=? and guideType in(2,3)";
		int result = 0;
		synchronized (DBOpenHelper.dbFlag) {
			try {
				cursor = DBOpenHelper.getReadDatabase().rawQuery(sql, new String[] { spId });
				if (cursor.moveToFirst()) {
					result = cursor.getInt(0);
				}
				cursor.close();
			} catch (Exception e) {
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return result > 0 ? true : false;
		}
	}

	/**
	 * Moves the progress marker for a percentage from 0 to 100; other values are ignored. The
	 * marker spans from 60 dp left of the edge to the screen width minus its own width. With
	 * widthPixels 1080, a marker of 120 and density 3, 0 gives -180, 50 gives 390 and 100 gives
	 * 960, sliding from the old margin.
	 */
	private void settripprogress(int i) {
		if (i < 0 || i > 100) {

			return;
		}
		int w = tripprogress.getWidth();
		int l = GlobalVar.widthPixels - w;
		int marginleft = (int) ((l + GlobalVar.density * 60) * i / 100 - GlobalVar.density * 60);

		android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) tripprogress
				.getLayoutParams();
		int a = lp.leftMargin;
		lp.setMargins(marginleft, 0, 0, 0);
		tripprogress.setLayoutParams(lp);

		TranslateAnimation animation = new TranslateAnimation(a - marginleft, 0, 0, 0);
		animation.setDuration(200);
		animation.setFillAfter(true);
		tripprogress.startAnimation(animation);

	}

	/**
	 * Rebuilds the pages after the route list changes and returns to tempCurrentPlayLine's page.
	 */
	private void refreshchooselineviewpager() {
		if (guideLinelist.size() == 1) {
			guide_chooseline_next.setVisibility(View.INVISIBLE);
		} else {
			guide_chooseline_next.setVisibility(View.VISIBLE);
		}

		ArrayList<Fragment> fms = new ArrayList<Fragment>();
		for (int i = 0; i < guideLinelist.size(); i++) {
			Guide_ChooseLine_Fm chooseLine_Fm = Guide_ChooseLine_Fm.getInstance(i, guideLinelist.get(i));
			fms.add(chooseLine_Fm);
		}

		adapter = new MyfragementPagerAdapter(getSupportFragmentManager(), fms);
		guide_chooseline_viewpager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		guide_chooseline_viewpager.setCurrentItem(guideLinelist.indexOf(tempCurrentPlayLine));
	}

	/**
	 * Deletes the highlighted custom route. It first selects the neighbour (the previous page, or
	 * the next when on page 0), removes the route from the list, rebuilds the pager and deletes
	 * the route's rows. Deleting page 0 of [A,B,C] selects B and leaves [B,C] at page 0.
	 */
	private void deletedingyiline() {
		if (tempCurrentPlayLine != null && tempCurrentPlayLine.getiscustomize()) {
			int currentint = guide_chooseline_viewpager.getCurrentItem();
			String lineid = guideLinelist.get(currentint).getLineID();
			int newint = currentint > 0 ? currentint - 1 : currentint + 1;
			guide_chooseline_viewpager.setCurrentItem(newint);
			guidelineselected(newint);
			tempCurrentPlayLine = guideLinelist.get(newint);
			refresh_playlinechooseUI();

			guideLinelist.remove(currentint);

			refreshchooselineviewpager();
			refreshpalyline();
			updatadb_playline(lineid);
		}
	}

	/**
	 * Deletes the custom route's detail rows and header row, limited to this spot's ids by prefix.
	 */
	private void updatadb_playline(String lineid) {
		try {
			synchronized (DBOpenHelper.dbFlag) {
				SQLiteDatabase db2 = DBOpenHelper.getWriteDatabase();
				if (db2 != null) {
					db2.execSQL("delete from customRouteDetails where routId=? and spotId like ?",
							new Object[] { lineid, spId + "%" });
					db2.execSQL("delete from customRoutes where routId=? and spotId like ?",
							new Object[] { lineid, spId + "%" });
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Stores the chosen route in scenicRegions.currentLine. Custom routes are stored as their id
	 * plus 11, so custom id 3 becomes "14" and built-in id 3 stays "3". A non-numeric id throws,
	 * and nothing is stored.
	 */
	private void updatadb_chooseline(ScenicAreaLineMD pline, String spotid) {
		try {
			int lID = Integer.parseInt(pline.getLineID());
			String liIDString = "";
			if (pline.getiscustomize()) {
				liIDString = String.valueOf(lID + 11);
			} else {
				liIDString = String.valueOf(lID);
			}
			synchronized (DBOpenHelper.dbFlag) {
				SQLiteDatabase db2 = DBOpenHelper.getWriteDatabase();
				if (db2 != null) {
					db2.execSQL("update scenicRegions  set currentLine=? where spotID=?",
							new Object[] { liIDString, spotid });
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Picks the starting route: the last one flagged as chosen, otherwise the last custom route,
	 * otherwise the first. An empty list hides the route name.
	 */
	private void initmapandplayine(Bundle bundle) {
		if (needloadmap) {
			guideLinelist = senciceLineDataTool.getNowScenicedata(spId);

			if (guideLinelist.size() <= 0 || guideLinelist.isEmpty()) {
				guide_linename.setVisibility(View.INVISIBLE);
				lineinfoTextView.setText("");
			} else {

				ScenicAreaLineMD templine = null;
				for (int i = 0; i < guideLinelist.size(); i++) {
					if (guideLinelist.get(i).getIschoosed()) {
						templine = guideLinelist.get(i);
						currentlineIndes = i;
					}
				}
				if (templine == null) {
					for (int i = 0; i < guideLinelist.size(); i++) {
						if (guideLinelist.get(i).getiscustomize()) {
							templine = guideLinelist.get(i);
							currentlineIndes = i;
						}
					}
				}
				if (templine == null) {
					templine = guideLinelist.get(0);
				}
				CurrentPlayLine = templine;

				tempCurrentPlayLine = templine;

				lineinfoTextView.setText(tempCurrentPlayLine.getLineinfo());
				guide_linename.setText(tempCurrentPlayLine.getLineName());

			}
		}
	}

	/**
	 * Map centre when the map loaded; locating recentres here when the user is outside the spot.
	 */
	private double orcenterX = 0;
	private double orcenterY = 0;

	/**
	 * Builds the SMapView from the spot's map folder plus the shared style and config under
	 * cachePath, draws the route, adds the location mark and starts the map. Map drags leave
	 * compass mode and, during simulation, move the walking popup. A map tap while choosing
	 * confirms the highlighted route. Errors are swallowed.
	 */
	private void loadmap(Bundle bundle) {
		try {
			if (regId.trim().equalsIgnoreCase("")) {
				regId = GlobalVar.regionDoc.getRegionId();
			}
			scenicedatapath = GeographyHelper.getscenicedatapath(regId, spId);
			mapPathString = GeographyHelper.getscenicedatapath(regId, spId) + "map/";

			mapConfigString = GlobalVar.cachePath + "mapconfig";
			mapStyleString = GlobalVar.cachePath + "style/";
			Map map = new Map(mapPathString, mapStyleString);
			map.setConfigpath(mapConfigString);
			map.setMinzoom(0.156);
			mapView = new SMapView(this, map, new SMapViewListener() {
				@Override
				public void SMapView_mouseMove(float cx, float cy) {
					if (locstyle == 2 || locstyle == 1) {
						locstyle = 0;
						guide_mylocation_img.getDrawable().setLevel(1);
						mapView.clearMultiMark(loctionptlist);
						mapView.setRotationAngle(0);
					}
					if (monishiyouing) {
						refreshmonicurrentSpot.sendEmptyMessage(200);
					}
				}

				@Override
				public void SMapView_mouseDown(float cx, float cy) {

				}

				@Override
				public void SMapView_mouseUp(float cx, float cy) {
					if (monishiyouing) {
						refreshmonicurrentSpot.sendEmptyMessage(200);
					}
				}

				@Override
				public void SMapView_DataInitailStart() {
					ismapexist = true;

				}

				@Override
				public void SMapView_DataInitailFinished(int status) {
					loadmapsuccess = true;

				}

				@Override
				public void SMapView_mapClick(double x, double y) {
					if (isChangeline == true) {
						changeoutchooseline();
						isChangeline = false;
						CurrentPlayLine = tempCurrentPlayLine;
						guide_linename.setText(tempCurrentPlayLine.getLineName());
						lineinfoTextView.setText(tempCurrentPlayLine.getLineinfo());
						mapcontrolHandler.sendEmptyMessage(100);
						updatadb_chooseline(tempCurrentPlayLine, spId);
						currentlineIndes = guide_chooseline_viewpager.getCurrentItem();
					}
				}

				@Override
				public void SMapView_MapChanged(Map newMap) {

				}

				@Override
				public void SMapView_Ruler(double[] xys_FirstPoint, double[] xys_SecondPoint, double dis) {

				}

				@Override
				public void SMapView_LongPress(double x, double y) {
					Log.i("geek", x + "," + y);
				}

				@Override
				public void SMapView_mapScale(float f1, float f2, float f3) {
				}
			});

			refreshpalyline();
			guide_map_rel.addView(mapView);

			// 添加个人位置图例
			Point pt = new Point();
			pt.setDrawableId(R.drawable.guide_loction_icon);
			pt.setSelfStyle(true);
			pt.setRotate((int) _lastAngle);
			pt.setX(_location.getLongitude());
			pt.setY(_location.getLatitude());
			pt.setMarkType("P");
			myLocation.setAlpha(60);
			myLocation.setColor(0xff0000FF);
			myLocation.setRadius(100);
			myLocation.setLocationPoint(pt);
			myLocation.setShowRange(false);
			mapView.setMyLocation(myLocation, false, false);

			// An actiontype of chooseplayline opens the route chooser as soon as the map is up.
			if (bundle.containsKey("actiontype") && bundle.getString("actiontype").equalsIgnoreCase("chooseplayline")) {
				if (!isChangeline) {
					if (guideLinelist.size() == 0) {
						Toast.makeText(getApplicationContext(), "暂无线路", Toast.LENGTH_SHORT).show();
					} else {
						isChangeline = true;
						changetochooseline();
						if (guide_play_layout.getVisibility() == View.VISIBLE) {
							guide_play_layout.setVisibility(View.GONE);
						}
						if (tempCurrentPlayLine == null) {
							tempCurrentPlayLine = guideLinelist.get(0);
						}
						refresh_playlinechooseUI();
					}
				}

			}
			if (mapView != null) {
				mapView.start();
				orcenterX = mapView.getMap().getCx();
				orcenterY = mapView.getMap().getCy();

			}
		} catch (Exception e) {
		}

	}

	private void loadmap_unsuccessednotice() {

		if (!loadmapsuccess) {
			Toast.makeText(this, "loadmap fail", 300);
		}
	}

	/**
	 * Places view at the centre of relayout's position in the window. A parent at (0, 200) sized
	 * 1080×1500 puts it at (540, 950).
	 */
	private void show_walk_popwindow(View relayout, View view) {
		int[] position = new int[2];
		relayout.getLocationInWindow(position);
		int parentwidth = GeographyHelper.getWidth(relayout);
		int parentheigh = GeographyHelper.getHeight(relayout);

		int width = GeographyHelper.getWidth(view);
		int heigh = GeographyHelper.getHeight(view);
		GeographyHelper.setLayout(view, position[0] + parentwidth / 2, position[1] + parentheigh / 2);

	}

	/**
	 * Removes the line_1 route mark before another screen or dialog opens.
	 */
	private void Refresh_playline() {
		if (mapView != null && currentplayline_mark != null && currentplayline_mark.getXys() != null
				&& currentplayline_mark.getXys().length > 1) {
			mapView.deletePlines("line_1");
		}
	}

	/**
	 * After the custom route editor, reloads the routes and selects the last one in the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (1010 == requestCode && 1010 == resultCode) {
			guideLinelist = senciceLineDataTool.getNowScenicedata(spId);

			if (guideLinelist.size() <= 0 || guideLinelist.isEmpty()) {
				guide_linename.setText("");
				lineinfoTextView.setText("");

			} else {

				CurrentPlayLine = guideLinelist.get(guideLinelist.size() - 1);

				tempCurrentPlayLine = guideLinelist.get(guideLinelist.size() - 1);

				lineinfoTextView.setText(tempCurrentPlayLine.getLineinfo());
				guide_linename.setText(tempCurrentPlayLine.getLineName());
				refreshpalyline();
			}
			initchooselineviewpager();
			guide_chooseline_viewpager.setCurrentItem(guideLinelist.size() - 1);
			guidelineselected(guideLinelist.size() - 1);

		}

	}

	boolean loadmapsuccess = false;
	boolean ismapexist = false;

	/**
	 * Distances over 100 are shown in kilometres (1530 becomes 1.53 via tpl_dis_km1, and 150
	 * becomes 0.15). Smaller distances are shown in metres rounded down to tens, so 87 becomes 80.
	 */
	public String formatDistance(double dis) {
		String value = "";
		if (dis > 100) {
			dis = dis / 1000;
			value = String.format(getString(R.string.tpl_dis_km1), dis);
		} else {
			int d = (int) (dis / 10);
			value = String.format(getString(R.string.tpl_dis_m), d * 10);
		}
		return value;

	}

	/**
	 * needloadmap is false while only the player fragment is shown; monishiyouing is true from the
	 * start of a simulation until it is closed.
	 */
	boolean needloadmap = true;
	boolean monishiyouing = false;
	Handler monishiyouhandler;
	Runnable monishiyourunnable;
	Handler moniplaylineHandler;
	Runnable moniplaylineRunnable;

	private playstatus play_ststus = playstatus.stop;

	Spotlocate selectJDSpotlocate;
	Point monicurrentJDpt;
	int selectedjingdianiconindex = 0;
	Spotlocate monicurrentSpotlocate;
	private ArrayList<String> imagelist = new ArrayList<String>();

	List monicurrentpointList = new ArrayList();
	/**
	 * Index of the next spot the simulation will narrate, one past the spot playing now.
	 */
	int monicurrentspotindex = 0;

	/**
	 * Posts to Scenic/GetScenicMapVerNo up to ten times, one second apart, stopping after the
	 * first non-empty reply.
	 */
	private class MyGenMapUpdateThread extends Thread {
		@Override
		public void run() {
			super.run();
			String url = GlobalVar.texturl3 + "Scenic/GetScenicMapVerNo";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("", ""));
			String result = "";
			int n = 0;
			while (n < 10) {
				result = NetUtil.getResponseForPost(url, params, null);
				if (result.isEmpty()) {
					n++;
				} else {
					n = 10;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Index of the x,y pair the line runnable has reached in the current step; it is reset to 0
	 * for each spot.
	 */
	int currentmonipointpercent = 0;
	int laststeptype = 0;

	/**
	 * Message 100 marks the narrated spot with the selected icon. Message 200, during drags,
	 * re-shows the walking popup at the spot's screen position. Message 300 also recentres there
	 * and labels the popup with the step length through formatDistance.
	 */
	Handler refreshmonicurrentSpot = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新当前模拟定位位置
			case 100:
				if (monicurrentspotindex < CurrentPlayLine.getlSpots().size()) {
					if (monicurrentJDpt != null && mapView != null) {
						mapView.clearSingleMark(monicurrentJDpt);
					}
					if (mapView != null && monicurrentSpotlocate != null && monicurrentSpotlocate.getLontitude() > 1) {
						List<Point> l = new ArrayList<Point>();
						Point pt = new Point();
						pt.setDrawableId(R.drawable.guide_activityjingdan_selected);
						pt.setName(monicurrentSpotlocate.getSpotName());
						pt.setSelfStyle(true);
						pt.setLabelMark(true);
						pt.setX(monicurrentSpotlocate.getLontitude());
						pt.setY(monicurrentSpotlocate.getLatitude());
						pt.setMarkType("P");
						pt.setLabelsize(15 * GlobalVar.density);
						pt.setLabelposition("bc");
						pt.setLevel(5);
						l.add(pt);
						mapView.addPoint(l, false);
						monicurrentJDpt = pt;
					}
				}
				break;
			// 拖动时刷新当前定位
			case 200:
				if (monicurrentspotindex <= CurrentPlayLine.getlSpots().size() && monicurrentspotindex > 0
						&& monicurrentSpotlocate != null) {
					Guide_Walking_Windown.hidepop();
					float[] sy = mapView.earthToScreen(monicurrentSpotlocate.getGuidelongitude(),
							monicurrentSpotlocate.getGuidelatitude());
					int[] cxys = { (int) sy[0], (int) sy[1] };
					Guide_Walking_Windown.showwindown(Guide_Activity.this, "", guide_map_rel, laststeptype, cxys[0],
							cxys[1]);
				}
				break;
			case 300:
				// The index must lie in 1..spot count and be at most the step count, so that
				// getlSteps().get(index-1) exists.
				if (monicurrentspotindex <= CurrentPlayLine.getlSpots().size()
						&& monicurrentspotindex <= CurrentPlayLine.getlSteps().size() && monicurrentspotindex > 0) {
					if (monicurrentSpotlocate != null) {
						mapView.setCenter(monicurrentSpotlocate.getGuidelongitude(),
								monicurrentSpotlocate.getGuidelatitude());
						Guide_Walking_Windown.hidepop();
						float[] sy = mapView.earthToScreen(monicurrentSpotlocate.getGuidelongitude(),
								monicurrentSpotlocate.getGuidelatitude());
						int[] cxys = { (int) sy[0], (int) sy[1] };
						Guide_Walking_Windown.showwindown(Guide_Activity.this, "", guide_map_rel, laststeptype, cxys[0],
								cxys[1]);
						Guide_Walking_Windown.changetext(getString(R.string.xingjin) + formatDistance(
								CurrentPlayLine.getlSteps().get(monicurrentspotindex - 1).getLen()));
					}
				}
				break;
			default:
				break;
			}

		}

	};

	int voicePacketSize = 0;

	Handler miniplaylineHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Point pt = (Point) msg.obj;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Message 110 says the user is not in the current scenic area; 111 says there is no auto guide
	 * and manual narration should be used.
	 */
	Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				Toast.makeText(Guide_Activity.this, "您不在当前景区", 500).show();
				break;
			case 111:
				Toast.makeText(Guide_Activity.this, "当前景区没有自动讲解服务，请使用手动讲解", 500).show();
				break;
			default:
				break;
			}
		}
	};

	private void refreshmonicurrentSpotlocate() {
		if (monicurrentJDpt != null && mapView != null) {
			mapView.clearSingleMark(monicurrentJDpt);
		}
		if (mapView != null && monicurrentSpotlocate != null && monicurrentSpotlocate.getLontitude() > 1) {
			List<Point> l = new ArrayList<Point>();
			Point pt = new Point();
			pt.setDrawableId(R.drawable.guide_activityjingdan_selected);
			pt.setSelfStyle(true);
			pt.setLabelMark(true);
			pt.setX(monicurrentSpotlocate.getLontitude());
			pt.setY(monicurrentSpotlocate.getLatitude());
			pt.setMarkType("P");
			monicurrentpointList.add(pt);
			mapView.addPoint(l, false);
			monicurrentJDpt = pt;
			mapView.freshMap();
		}
	}

	/**
	 * Sets monicurrentSpotlocate to the spot whose id matches case-insensitively, or null when
	 * none does.
	 */
	private void getspotwithspotID(String spotID) {
		for (int i = 0; i < jingdianlist.size(); i++) {
			if (jingdianlist.get(i) != null && jingdianlist.get(i).getSpotId() != null
					&& jingdianlist.get(i).getSpotId().equalsIgnoreCase(spotID)) {
				monicurrentSpotlocate = jingdianlist.get(i);
				break;
			}
			monicurrentSpotlocate = null;
		}
	}

	/**
	 * Draws the walked part of the route up to index in green, replacing the previous part; index
	 * 0 draws nothing. For an index past the last spot, the line gets no points.
	 */
	private void updataplaylinedisplay(int index) {
		if (index >= 1) {
			try {
				System.currentTimeMillis();
				if (mapView != null && currentindexlinneList != null) {
					mapView.clearMultiMark(currentindexlinneList);
					currentindexlinneList.clear();
				}
				if (tempCurrentPlayLine != null) {
					Line l = new Line();
					l.setMarkType("L");
					l.setDash(false);
					l.setColor(0xff08b218);
					l.setWeight((int) (3 * GlobalVar.density));
					if (tempCurrentPlayLine != null && index < tempCurrentPlayLine.getlSpots().size()) {
						double[] pts = senciceLineDataTool.getplaylinexys(tempCurrentPlayLine, index);
						l.setXys(pts);
					}
					currentindexlinneList.add(l);
					mapView.clearCache();
					mapView.addMixMark(currentindexlinneList, true);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows the mini player. With an empty list it shows the unavailable and no-voice icons;
	 * otherwise it shows the pause button, because playback is starting.
	 */
	private void showguide_play_layout() {
		if (guide_play_layout.getVisibility() != View.VISIBLE) {
			guide_play_layout.setVisibility(View.VISIBLE);
		}
		if (playList.size() == 0) {
			if (guide_play_unable.getVisibility() != View.VISIBLE) {
				guide_play_unable.setVisibility(View.VISIBLE);
			}
			if (guide_play_novice.getVisibility() != View.VISIBLE) {
				guide_play_novice.setVisibility(View.VISIBLE);
			}
			if (guide_play_play.getVisibility() != View.GONE) {
				guide_play_play.setVisibility(View.GONE);
			}
			if (guide_play_pause.getVisibility() != View.GONE) {
				guide_play_pause.setVisibility(View.GONE);
			}
		} else if (playList.size() > 0) {
			if (guide_play_unable.getVisibility() != View.GONE) {
				guide_play_unable.setVisibility(View.GONE);
			}
			if (guide_play_novice.getVisibility() != View.GONE) {
				guide_play_novice.setVisibility(View.GONE);
			}
			if (guide_play_play.getVisibility() != View.GONE) {
				guide_play_play.setVisibility(View.GONE);
			}
			if (guide_play_pause.getVisibility() != View.VISIBLE) {
				guide_play_pause.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * locstyle 0 and 1 draw the mark with the heading, and 2 is compass mode with a rotated map;
	 * map drags reset it to 0. pt11 is the compass mark kept in loctionptlist.
	 */
	int locstyle = 0;
	Point loctionpt = new Point();
	List<Overlay> loctionptlist = new ArrayList<Overlay>();
	Point pt11 = new Point();
	protected Sensor _orienttationSensor;
	/**
	 * _location is the position shown on the map. _templocation is the latest reading, copied into
	 * _location only after a move over the threshold in ReceiveLocation.
	 */
	private BDLocation _location = new BDLocation();
	private BDLocation _templocation = new BDLocation();
	MyLocation myLocation = new MyLocation();
	private float _lastAngle = 0;
	private SensorEventListener mAccSensorListener = null;
	private SensorEventListener mMagnetSensorListener = null;
	public float[] mAccValues = null;
	private float[] mMagnetValues = null;
}
