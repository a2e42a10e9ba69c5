/*
 * Drives the home screen: it settles on a current city (from preferences, or a fixed default),
 * checks whether that city's offline database is outdated and downloads and unpacks a newer one,
 * then reads from cache or fetches the home info that fills an auto-scrolling ad banner and a
 * pager of escort services. Every branch of the version-check callback, and a successful download,
 * calls loadHomeInfo(false), and applyHomeInfo is the one place that rebuilds both pagers and
 * their dot rows. The shared AppConfig instance holds the current city that onClick passes on and
 * onActivityResult persists. bannerIndex and bannerCount are shared by the auto-scroll task and
 * the banner page listener, and auto-scroll runs between onResume and onPause.
 */
package com.jf.qszy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.jf.qszy.Util.ApiClient;
import com.jf.qszy.Util.FileChecker;
import com.jf.qszy.Util.FileUtil;
import com.jf.qszy.Util.GeoUtil;
import com.jf.qszy.Util.SpUtil;
import com.jf.qszy.db.CacheDao;
import com.jf.qszy.db.DbFileCopier;
import com.jf.qszy.adapters.ADPageAdapter;
import com.jf.qszy.adapters.TourPageAdapter;
import com.jf.qszy.api.ApiSigner;
import com.jf.qszy.apimodel.CityDBVer;
import com.jf.qszy.apimodel.EscortItem;
import com.jf.qszy.apimodel.HomeInfoData;
import com.jf.qszy.basicclass.CacheEntry;
import com.jf.qszy.ui.ADActivity;
import com.jf.qszy.ui.CityActivity;
import com.jf.qszy.ui.CityMapActivity;
import com.jf.qszy.ui.findtrip.ShowSpecialWebActivity;
import com.jf.qszy.ui.findtrip.TripInfoActivity;
import com.jf.qszy.ui.special.SpecialActivity;
import com.jf.qszy.widget.PageScroller;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomepageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomepageFragment extends Fragment implements View.OnClickListener {
	private Context context;
	/**
	 * Set in onAttach and cleared in onDetach, so dispatchUri does nothing while the fragment is
	 * detached.
	 */
	private OnFragmentInteractionListener listener;
	/**
	 * Static flag read by onResume: when true, the city is reloaded from the stored "CityId" and
	 * the flag is reset to false.
	 */
	public static boolean cityChanged;
	Button titleButton, tourButton, escortButton, explainButton;
	ViewPager adPager, tourPager;
	LinearLayout adDotsLayout;
	private LinearLayout tourDotsLayout;
	private ADPageAdapter adAdapter;
	private TourPageAdapter tourAdapter;

	private AppConfig appState;
	private CacheDao cityDb = null;
	private CacheEntry cacheRecord = null;
	/**
	 * Minutes since the epoch at the last load call; the network callbacks store it as the cache
	 * record's time, and loadHomeInfo compares against it to judge cache age.
	 */
	private long lastFetchMinutes = 0;
	private BaseDownloadTask downloadTask;
	private String downloadPath = "";
	private View rootView = null;
	private RelativeLayout mainLayout;
	private List<HomeInfoData.DataBean.CityBean.PicInfoBean> adPics;
	/**
	 * bannerCount stays -1 until applyHomeInfo has built banner views; while it is -1 the
	 * auto-scroll task keeps rescheduling itself but never moves the pager.
	 */
	private int bannerCount = -1, bannerIndex = 0;
	private boolean autoScrolling = false;
	private String updateTime;

	Handler handler = new Handler();
	/**
	 * Reposts itself first, so it keeps running every 2000 ms until onPause removes it. With
	 * bannerCount 3, successive runs request pages 1, 2, 3 and then wrap bannerIndex back to 0.
	 */
	Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, 2000);
			bannerIndex++;
			if (bannerCount != -1) {
				if (bannerIndex <= bannerCount) {
					adPager.setCurrentItem(bannerIndex, true);
				} else {
					bannerIndex = 0;
					adPager.setCurrentItem(bannerIndex, true);
				}
			}
		}
	};
	private PageDotListener adDotListener;
	private SubPageChangeListener tourPageListener;
	ArrayList<EscortItem> escortItems;

	public HomepageFragment() {
		super();
		appState = AppConfig.getInstance();
	}

	/**
	 * Creates a new instance of this fragment.
	 *
	 * @return A new instance of fragment HomepageFragment.
	 */
	public static HomepageFragment newInstance() {
		HomepageFragment fragment = new HomepageFragment();
		Bundle args = null;
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
// Inflate the layout for this fragment
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
			mainLayout = (RelativeLayout)rootView.findViewById(R.id.main_layout);

			titleButton = (Button) rootView.findViewById(R.id.btnTitleMain);
			adPager = (ViewPager) rootView.findViewById(R.id.viewpagerMain);
			adDotsLayout = (LinearLayout) rootView.findViewById(R.id.viewgroupMain1);
			escortButton = (Button) rootView.findViewById(R.id.btnEscortMain);
			tourButton = (Button) rootView.findViewById(R.id.btnTourMain);
			explainButton = (Button) rootView.findViewById(R.id.btnExplainMain);
			tourPager = (ViewPager) rootView.findViewById(R.id.viewpagerSub);
			tourDotsLayout = (LinearLayout) rootView.findViewById(R.id.sub_dots);

			RelativeLayout.LayoutParams layoutPara = (RelativeLayout.LayoutParams) titleButton.getLayoutParams();
			// Pushes the title button below the status bar; if getStatusBarHeight fails it returns
			// 0 and the button keeps no top margin.
			layoutPara.setMargins(0, getStatusBarHeight(), 0, 0);
			titleButton.setLayoutParams(layoutPara);

			titleButton.setOnClickListener(this);
			escortButton.setOnClickListener(this);
			tourButton.setOnClickListener(this);
			explainButton.setOnClickListener(this);

			adAdapter = new ADPageAdapter(context);
				adAdapter.setOnItemClickListener(new ADPageAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						Intent intent = new Intent(getActivity(), ADActivity.class);
						// position indexes adPics, which applyHomeInfo assigns from the same list
						// that fills the adapter's image URLs, so both stay the same length.
						intent.putExtra("link", adPics.get(position).getLink());
						startActivity(intent);
					}
					});
			adPager.setAdapter(adAdapter);
			adDotListener = new PageDotListener();
			adPager.addOnPageChangeListener(adDotListener);

			// Swaps ViewPager's private scroller field for a PageScroller through reflection so
			// page changes use an accelerating 250 ms animation; any failure is only printed and
			// the pager keeps its default scroller.
			try {
				Field field;
				field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				PageScroller scroller;
				scroller = new PageScroller(adPager.getContext(),
						new AccelerateInterpolator());
				field.set(adPager, scroller);
				// 之间的切换时间改变，时间设置
				scroller.setDuration(250);
			} catch (Exception e) {
				e.printStackTrace();
			}

			tourAdapter = new TourPageAdapter(context);
			tourPager.setPageMargin(25);
			// Keeps up to three pages on each side alive so the 25 px page margin shows
			// neighbouring service cards without rebuilding them.
			tourPager.setOffscreenPageLimit(3);
			tourPager.setAdapter(tourAdapter);
			tourPageListener = new SubPageChangeListener();
			tourPager.addOnPageChangeListener(tourPageListener);
			tourAdapter.setOnItemClickListener(new TourPageAdapter.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					// escortItems is null until applyHomeInfo has received a services list, so
					// taps before that are ignored.
					if (escortItems != null) {
						EscortItem item = escortItems.get(position);
						// The service id is narrowed to int before it is put in the intent, so the
						// receiving screen must read it as an int extra.
						int srvId = (int) item.srvId;
						String companionId = item.companionId;

						Intent intent=new Intent();
						intent.setClass(getContext(), ShowSpecialWebActivity.class);
						intent.putExtra("id", companionId);
						intent.putExtra("srvId", srvId);
						intent.putExtra("title", item.title);
						intent.putExtra("cover", item.service_photo);
						intent.putExtra("des", item.service_des);
						intent.putExtra("type", item.service_type);
						getContext().startActivity(intent);
					}
				}

				@Override
				public void onItemLongClick(View view, int position) {

				}
			});
			cityDb = new CacheDao();
			SpUtil.getString("auth_token");
			SharedPreferences sp = context.getSharedPreferences(appState.prefsName, Context.MODE_PRIVATE);
			// An empty stored id means no city was chosen yet, so the default id "France.Pairs" is
			// used and written into the shared current city.
			String id = sp.getString("CityId", "");
			if (id.isEmpty()) {
				id = "France.Pairs";
				titleButton.setText("巴黎");
				appState.currentCity.id = id;
			}

			// The city is loaded from the local database first so its fields are available before
			// the network calls return.
			cityDb.loadCity(id, appState.currentCity);
			loadCityDb();

			loadHomeInfo(true);
			initEmpty();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Safe to call on every resume: startAutoScroll posts nothing while autoScrolling is
		// already true.
		startAutoScroll();
		if (cityChanged) {
			// The city picker's result is read back from preferences rather than from an intent,
			// then the database check and a cache-bypassing home-info fetch run for the new city.
			appState.currentCity.id = SpUtil.getString("CityId");
			titleButton.setText(appState.currentCity.name);
			cityDb.loadCity(appState.currentCity.id, appState.currentCity);
			loadCityDb();
			loadHomeInfo(false);
			cityChanged = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the pending task and clearing autoScrolling together lets the next onResume
		// schedule exactly one new task.
		handler.removeCallbacks(autoScrollTask);
		autoScrolling = false;
	}
	private void initEmpty(){
	}
	public void dispatchUri(Uri uri) {
		if (listener != null) {
			listener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		if (context instanceof OnFragmentInteractionListener) {
			listener = (OnFragmentInteractionListener) context;
		} else {
			// Attaching to a context that does not implement OnFragmentInteractionListener fails
			// immediately instead of later in dispatchUri.
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnTitleMain:
				openCityPicker();
				break;

			case R.id.btnEscortMain:
				Intent intent = new Intent();
				String cityId=appState.currentCity.id;
				String cityName=appState.currentCity.name;
				intent.putExtra("cityId",cityId);
				intent.putExtra("cityName",cityName);
				intent.setClass(getContext(), TripInfoActivity.class);
				startActivity(intent);
				break;

			case R.id.btnTourMain:
				// The special screen takes its parameters from the shared config rather than the
				// intent: the city id as specialUrl and the button's own label as the title.
				appState.config.specialUrl = appState.currentCity.id;
				appState.config.specialTitle = ((Button) view).getText().toString();
				Intent intent1 = new Intent(context, SpecialActivity.class);
				startActivity(intent1);
				break;

			case R.id.btnExplainMain:
				openMap();
				break;

			default:
				break;
		}
	}

	private void openCityPicker() {
		Intent cityIntent = new Intent(context, CityActivity.class);
		// Request code 1 is the one onActivityResult checks for.
		startActivityForResult(cityIntent, 1);
		((Activity)getContext()).overridePendingTransition(R.anim.activity_in, 0);
	}

	private void openMap() {
		// The map only opens once a city id is set; an empty id makes the tap do nothing.
		if (!appState.currentCity.id.isEmpty()) {
			Intent mapIntent = new Intent(context, CityMapActivity.class);
			startActivity(mapIntent);
		}
	}

	private void loadHomeInfo(final boolean loadCache) {
		// The cache is reused only when it is non-empty, younger than 1440 minutes (one day) and
		// loadCache is true. For example, a record stored at minute 1000 is reused at minute 2000
		// (age 1000) but refetched at minute 2500 (age 1500).
		lastFetchMinutes = System.currentTimeMillis() / 60000;
		cacheRecord = cityDb.getCache("homeInfo");
		if (!cacheRecord.json.isEmpty() && lastFetchMinutes - cacheRecord.time < 1440 && loadCache) {
			HomeInfoData infoData = new Gson().fromJson(cacheRecord.json, HomeInfoData.class);
			applyHomeInfo(infoData);
		} else {
			String cityId = "";
			// While requestDefaultCity is set, an empty city id is sent; it is cleared only after
			// a response with code "A00000", so the default request repeats until one is accepted.
			if (!appState.requestDefaultCity) {
				cityId = appState.currentCity.id;
			}
			String token = SpUtil.getString("auth_token");
			// The header is empty when no token is stored; otherwise the stored token gets the
			// "basic " prefix.
			if (TextUtils.isEmpty(token)) {
				token = "";
			} else {
				token = "basic " + token;
			}
			ApiClient.getInstance(getContext()).getService().getHomeInfo(token, cityId).enqueue(new Callback<HomeInfoData>() {
				@Override
				public void onResponse(Call<HomeInfoData> call, Response<HomeInfoData> response) {
					HomeInfoData infoData = response.body();
					// Only a body whose code equals "A00000" is cached and applied; other bodies
					// and failures leave the screen as it was.
					if (infoData != null && infoData.getCode().equals("A00000")) {
						cacheRecord.key = "homeInfo";
						cacheRecord.time = lastFetchMinutes;
						Gson gson = new Gson();
						cacheRecord.json = gson.toJson(infoData);
						cityDb.saveCache(cacheRecord);
						appState.requestDefaultCity = false;
						applyHomeInfo(infoData);
					}
				}

				@Override
				public void onFailure(Call<HomeInfoData> call, Throwable t) {
					t.printStackTrace();
				}
			});
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String hasCheckedDb = "checkDB" + appState.currentCity.id;
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// A result code of 1 persists the chosen city and runs the database check, which then
			// refetches home info; any other result just reloads home info, from cache when it is
			// fresh.
			if (resultCode == 1) {
				try {
					SpUtil.putString("CityId", appState.currentCity.id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadCityDb();
			} else {
				loadHomeInfo(true);
			}
		}
	}

	private void loadCityDb() {
		lastFetchMinutes = System.currentTimeMillis() / 60000;
		cacheRecord = cityDb.getCache("id");
		// An empty updateTime means this city has no recorded local database, which forces a
		// download below.
		updateTime = CacheDao.getUpdateTime(appState.currentCity.id, 1);
		TreeMap<String,String> params = new TreeMap<>();
		params.put("cityID", appState.currentCity.id);
		params.put("updateTime", updateTime);
		String sign = ApiSigner.sign(params, null);
		params.put("sign", sign);
		ApiClient.getInstance(getContext()).getService().checkCityDbVersion(appState.currentCity.id, updateTime).enqueue(new Callback<CityDBVer>() {

			@Override
			public void onResponse(Call<CityDBVer> call, Response<CityDBVer> response) {
				CityDBVer dbVer = response.body();
				if (dbVer != null && dbVer.getCode().equals("A00000")) {
					cacheRecord.key = "id";
					cacheRecord.time = lastFetchMinutes;
					Gson gson = new Gson();
					cacheRecord.json = gson.toJson(dbVer);
					cityDb.saveCache(cacheRecord);
					CityDBVer tmp = gson.fromJson(cacheRecord.json, CityDBVer.class);
					boolean needUpdate;
					// Otherwise the download happens only when the local update time is strictly
					// earlier than the createTime of the first entry in the response.
					if (updateTime.isEmpty()) {
						needUpdate = true;
					} else {
						Calendar remoteTime = GeoUtil.toCalendar(tmp.getData().get(0).getCreateTime());
						Calendar localTime = GeoUtil.toCalendar(updateTime);
						needUpdate = localTime.compareTo(remoteTime) < 0;
					}
					if (needUpdate) {
						String url = tmp.getData().get(0).getDbUrl();
						// Any earlier archive at the same path is deleted before the download, so
						// the listener always unpacks a fresh file.
						downloadPath = appState.dataDir + "andaotong.zip";
						if (FileUtil.exists(downloadPath)) {
							FileUtil.delete(downloadPath);
						}
						downloadTask = FileDownloader.getImpl().create(url).setPath(downloadPath)
								.setTag(appState.currentCity.id);
						downloadTask.setListener(downloadListener).start();
					} else {
						cityDb.loadCity(appState.currentCity.id, appState.currentCity);
					}
					// Home info is refetched without the cache in every outcome, and the download
					// is not awaited here, so the screen can refresh before the new database is in
					// place.
					loadHomeInfo(false);
				} else {
					loadHomeInfo(false);
				}
			}

			@Override
			public void onFailure(Call<CityDBVer> call, Throwable t) {
				loadHomeInfo(false);
				t.printStackTrace();
			}
		});
	}

	FileDownloadListener downloadListener = new FileDownloadListener() {

		@Override
		protected void completed(BaseDownloadTask task) {
			// The listener runs only the completed step; on error, pause or warning nothing is
			// reloaded and the city keeps its old data.
			downloadPath = task.getPath();
			FileChecker fileChecker = new FileChecker();
			// The archive is deleted only after a successful unzip. The city is marked updated,
			// reloaded and home info refetched only when the unpacked database/andaotong.db copies
			// successfully.
			if (fileChecker.unzip(downloadPath, appState.dataDir)) {
				if (FileUtil.exists(downloadPath)) {
					FileUtil.delete(downloadPath);
				}
				DbFileCopier dbCopier = new DbFileCopier(context);
				String des = appState.dataDir + "andaotong.db";
				if (dbCopier.copy(appState.dataDir + "database/andaotong.db", des)) {
					CacheDao.markUpdated((String) task.getTag(), 1);
					cityDb.loadCity(appState.currentCity.id, appState.currentCity);
					loadHomeInfo(false);
				}
				if (FileUtil.exists(des)) {
					FileUtil.delete(des);
				}
			}
		}

		@Override
		protected void warn(BaseDownloadTask task) {

		}

		@Override
		protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

		}

		@Override
		protected void error(BaseDownloadTask task, Throwable e) {

		}

		@Override
		protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

		}

		@Override
		protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

		}
	};

	private void applyHomeInfo(HomeInfoData infoData) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// The response overwrites the current city's name and id, so a request made with an empty
		// city id settles the current city from the server's answer.
		String city = infoData.getData().getCity().getName();
		titleButton.setText(city);
		appState.currentCity.name = city;
		appState.currentCity.id = infoData.getData().getCity().getRegionId();
		adAdapter.imageUrls.clear();
		adPics = infoData.getData().getCity().getPicInfo();
		if (adPics != null) {
			for (int i = 0; i < adPics.size(); i++) {
				adAdapter.imageUrls.add(adPics.get(i).getUrl());
			}

			appState.serviceUrl = infoData.getData().getSrvUrl();
			appState.currentCity.jetlag = infoData.getData().getCity().getJetlag();
			// The page views are trimmed or grown to match the number of image URLs so existing
			// inflated views are reused; with 5 views and 3 URLs, two are removed from the end.
			while (adAdapter.views.size() > adAdapter.imageUrls.size()) {
				adAdapter.views.remove(adAdapter.views.size() - 1);
			}
			while (adAdapter.views.size() < adAdapter.imageUrls.size()) {
				adAdapter.views
						.add(inflater.inflate(R.layout.item_imagetitle, null));
			}

			// The dots are rebuilt to match the views, with the first one highlighted because the
			// pager shows page 0 after the adapter changes.
			adDotListener.dots.clear();
			adDotsLayout.removeAllViews();
			// bannerCount is the number of pages, and the auto-scroll task compares bannerIndex
			// against it to decide when to wrap back to 0.
			bannerCount = adAdapter.views.size();
			startAutoScroll();
			for (int i = 0; i < adAdapter.views.size(); i++) {
				ImageView adDots = new ImageView(context);
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lParams.setMargins(5, 10, 5, 0);
				adDots.setLayoutParams(lParams);

				if (i == 0) {
					adDots.setBackgroundResource(R.mipmap.home_dot2);
				} else {
					adDots.setBackgroundResource(R.mipmap.home_dot1);
				}

				adDotListener.dots.add(adDots);
				adDotsLayout.addView(adDots);
			}
			adAdapter.notifyDataSetChanged();
		}

		List<HomeInfoData.DataBean.ServicesBean> services = infoData.getData().getServices();
		if (services != null) {
			tourDotsLayout.removeAllViews();
			tourPageListener.dots.clear();
			// A new list replaces the old one, so tour clicks and the adapter always index the
			// same services in the same order.
			escortItems = new ArrayList<>();
			for (int i = 0; i < services.size(); i++) {
				HomeInfoData.DataBean.ServicesBean item = services.get(i);
				EscortItem escortItem = new EscortItem(item.getSrvId(), item.getService_photo(), item.getTitle(), item.getIcon_url(),item.getCompanionId(),item.getService_description(),item.getService_type());
				escortItems.add(escortItem);

				ImageView tourDots = new ImageView(context);
				// Tour dots are a fixed 20 by 20 pixels, unlike the banner dots, which wrap their
				// image size.
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						20, 20);
				lParams.setMargins(5, 10, 5, 0);
				tourDots.setLayoutParams(lParams);

				if (i == 0) {
					tourDots.setBackgroundResource(R.mipmap.my_icon_point_click);
				} else {
					tourDots.setBackgroundResource(R.mipmap.my_icon_point_unclick);
				}
				tourPageListener.dots.add(tourDots);
				tourDotsLayout.addView(tourDots);
			}
			tourAdapter.setItems(escortItems);
		}
	}

	private int getStatusBarHeight() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0;
		int statusBarHeight = 0;
		try {
			// Reads the platform's internal status_bar_height resource id by reflection and
			// converts it to pixels; any failure is only printed and 0 is returned.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}
	private void startAutoScroll() {
		// The flag prevents stacking several copies of the task on the handler, which would make
		// the banner advance more than once per period.
		if (!autoScrolling) {
			handler.postDelayed(autoScrollTask, 2500);
			autoScrolling = true;
		}
	}

	private class PageDotListener implements ViewPager.OnPageChangeListener {
		public List<ImageView> dots = new ArrayList<>();
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// A swipe by hand or by the task resyncs bannerIndex and restarts the 2500 ms delay,
			// so the banner never moves on again right after a page change.
			bannerIndex = position;
			// 取消旧任务，开启新任务
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, 2500);
			// position must be below dots.size(); the selected dot gets home_dot2 and every other
			// dot gets home_dot1.
			for (int i = 0; i < dots.size(); i++) {
				dots.get(position).setBackgroundResource(R.mipmap.home_dot2);
				if (position != i) {
					dots.get(i).setBackgroundResource(R.mipmap.home_dot1);
				}
			}
		}
	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
	public class ScrollOffsetTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			// 页面滑动的时候执行
			if(position > 0) {
				// Only pages to the right of the current one move, by 100 px per unit of position;
				// a page at position 0.5 shifts 50 px.
				view.setTranslationX(100 * position);
			}
		}

	}
	public class SubPageChangeListener implements ViewPager.OnPageChangeListener {
		public List<ImageView> dots = new ArrayList<>();
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Same dot update as the banner listener but with the tour icons, and it does not
			// touch the auto-scroll task.
			for (int i = 0; i < dots.size(); i++) {
				dots.get(position).setBackgroundResource(R.mipmap.my_icon_point_click);
				if (position != i) {
					dots.get(i).setBackgroundResource(R.mipmap.my_icon_point_unclick);
				}
			}
		}
	}
}
