/*
 * Shows the in-page guide panel: a status indicator that switches between manual and automatic
 * guiding, and a slide-up list of downloaded scenes. The guide state is kept in the global
 * GlobalVar.GuildingSwitch (1 no offline data, 2 manual, 3 automatic ready, 4 automatic guiding),
 * and the indicator image's drawable level is set to the same number. Clicking the indicator
 * starts or stops LocatingService and plays a tip sound through the shared PlayGuidingDoc. Each
 * onResume submits a Getting task to a worker pool, and its result comes back through
 * mDownloadedScenesHandler, which rebuilds the list and redraws the indicator. onDestroyView stops
 * the task, the pool and the getter.
 */
package com.jf.qszy.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.DownloadFileBean;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.guiding.PlayDoc;
import com.jf.qszy.guiding.PlayGuidingDoc;
import com.jf.qszy.map.senciceLineDataTool;
import com.jf.qszy.services.LocatingService;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.Getting;
import com.jf.qszy.util.DialogTipsUtil;
import com.jf.qszy.util.DownloadedSceneGetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 页内导览Fragment
 *
 */
public class InGuidingFragment extends Fragment {

	private Context mContext = null;
	private View mVGuiding = null;
	private RelativeLayout mRLGuidingIndicator = null;//自动、手动开始导览布局
	private ProgressBar mPBGuidingIndicator = null;//正在进行必导览的动画图片
	private TextView mTxtGuidingIndicator = null;//自动、手动开始导览布局上的文本
	private TextView txt_des = null;
	private TextView txt_op = null;
	private ImageView mImgGuides = null;//条目列表按钮
	private LinearLayout mRLGuides = null;//整个条目列表布局
	private LoadingListView mLLVGuides = null;//加载条目listView
	private LinearLayout mLLGuidesClosing = null;//点击条目列表右上角的关闭按钮
	private LinearLayout mLLGuiding = null;//条目面板
	private ImageView guiding_circle_img = null;//导览状态显示图片
	/**
	 * Static, so it is shared by every instance of this fragment; it is set in onServiceConnected
	 * and cleared on unbinding or on disconnect.
	 */
	private static boolean isBinder = false;
	private DataToViewsListAdapter mAdapter = null;
	/**
	 * Each map holds the keys Name, Downloaded and PlayMode, which match the adapter's from-array.
	 */
	private List<Map<String,Object>> mGuideMaps = null;//条目Map
	private DownloadedSceneGetter mGetter = null;
	private Getting<List<DownloadFileBean>> mGetting = null;
	private ExecutorService mExecutorService = null;
	private Future<?> mFuture = null;
	/**
	 * Row ids from item clicks are used as indexes into this list; onGot replaces it with each
	 * load.
	 */
	List<DownloadFileBean> downloadedS;//获取的条目

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, and mContext is taken from the resulting view.
		mVGuiding = inflater.inflate(R.layout.fragment_in_guiding, null);
		mContext = mVGuiding.getContext();

		mPBGuidingIndicator = (ProgressBar) mVGuiding.findViewById(R.id.pb_guiding_indicator);
		mTxtGuidingIndicator = (TextView) mVGuiding.findViewById(R.id.txt_guiding_indicator);
		
		txt_des = (TextView) mVGuiding.findViewById(R.id.txt_des);
		txt_op = (TextView) mVGuiding.findViewById(R.id.txt_op);

		guiding_circle_img = (ImageView) mVGuiding.findViewById(R.id.guiding_circle_img);

		mRLGuidingIndicator = (RelativeLayout) mVGuiding.findViewById(R.id.rl_guiding_indicator);
		mRLGuidingIndicator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The player is created on first use and stored in GlobalVars, so later clicks
				// reuse the same instance.
				if (GlobalVars.getVars().gPlayGuiding == null) {// 尚未创建导览播放器则创建
					GlobalVars.getVars().gPlayGuiding = new PlayGuidingDoc(getActivity());
				}
				if (GlobalVar.GuildingSwitch == 1) {// 没有离线数据
					DialogTipsUtil.showBox(mContext, R.string.tips, android.R.drawable.ic_dialog_info, R.string.noofflinedata, 0);
				} else if (GlobalVar.GuildingSwitch == 3 || GlobalVar.GuildingSwitch == 4) {// 自动导览准备态或自动导览中
					GlobalVars vars = GlobalVars.getVars();
					// Because isBinder is static, it can be true while this instance's own
					// connection was never bound; the IllegalArgumentException that unbindService
					// throws then is swallowed.
					if (isBinder) {//服务已处于绑定状态，需要解绑定
						try {
							getActivity().unbindService(mConnection);
						} catch (IllegalArgumentException e) {
							// 本实例的连接未绑定过服务
						}
						isBinder = false;
						vars.mLocatingService = null;
					}
					// The service was both started and bound, so unbinding alone does not end it;
					// stopService is needed as well.
					getActivity().stopService(new Intent(getActivity(), LocatingService.class));
					vars.gWithinScense = false; // 不允许自动导览
					vars.gRroadLocated = false; // 不允许线路定位
					vars.gMmarchedFlag = false;
		        	
					PlayDoc mPlayDoc = new PlayDoc();
					mPlayDoc.category = 1;
					mPlayDoc.fileName = GlobalVar.cachePath + "tips/tip002.mp3";
					vars.gPlayGuiding.playNavigation(mPlayDoc);// 播放导览音
					
					// Any automatic state drops back to manual state 2, and the views take the
					// same look as case 2 in onGot.
					GlobalVar.GuildingSwitch = 2;

					// The drawable level mirrors the state number, so level 2 selects the
					// manual-state image.
					guiding_circle_img.getDrawable().setLevel(2);
					mTxtGuidingIndicator.setVisibility(View.VISIBLE);
					mPBGuidingIndicator.setVisibility(View.GONE);
					txt_des.setText(R.string.guidnotstart);
					txt_op.setText(R.string.clicktostart);
				} else {// 手动状态
					GlobalVars vars = GlobalVars.getVars();

					String spotId = "";
					// bindService is called with flags 0, which does not create the service, so
					// startService runs first; both run only when GlobalVars holds no service
					// instance.
					if (vars.mLocatingService == null) {// 服务未启动
						getActivity().startService(new Intent(getActivity(), LocatingService.class));
						getActivity().bindService(new Intent(getActivity(), LocatingService.class), mConnection, 0);
					}

					PlayDoc mPlayDoc = new PlayDoc();
					mPlayDoc.category = 1;
					mPlayDoc.fileName = GlobalVar.cachePath + "tips/tip005.mp3";
					vars.gPlayGuiding.playNavigation(mPlayDoc);// 播放导览音
					// spotId is still empty here, so this branch sets state 3 and shows the
					// not-in-scene tip.
					if ("".equals(spotId)) {
						guiding_circle_img.getDrawable().setLevel(3);
						GlobalVar.GuildingSwitch = 3;
						txt_des.setText(R.string.guidready);
						txt_op.setText(R.string.readytostart);
						DialogTipsUtil.showBox(mContext, R.string.tips, android.R.drawable.ic_dialog_info, R.string.notinscene, 0);
					} else {

						guiding_circle_img.getDrawable().setLevel(4);
						GlobalVar.GuildingSwitch = 4;
						txt_des.setText(R.string.guiding);
						txt_op.setText("");

					}
					// Both automatic states show the progress animation instead of the indicator
					// text.
					mTxtGuidingIndicator.setVisibility(View.GONE);
					mPBGuidingIndicator.setVisibility(View.VISIBLE);
				}
			}

		});

		mImgGuides = (ImageView) mVGuiding.findViewById(R.id.img_guides);
		mRLGuides = (LinearLayout) mVGuiding.findViewById(R.id.rl_guides);
		mLLGuiding = (LinearLayout) mVGuiding.findViewById(R.id.ll_guiding);
		mLLVGuides = (LoadingListView) mVGuiding.findViewById(R.id.llv_guide_list);
		mLLGuidesClosing = (LinearLayout) mVGuiding.findViewById(R.id.ll_guide_list_closing);

		mLLVGuides.addHeaderView(R.layout.header_guides);
		mImgGuides.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The list is only built on the first click while no adapter is set; once onGot
				// has set one, the click only shows the panel.
				if (mLLVGuides.getAdapter() == null) {
					mGuideMaps = new ArrayList<Map<String, Object>>();
					mAdapter = new DataToViewsListAdapter(mContext, mGuideMaps, R.layout.item_guide,
							new String[] { "Name", "Downloaded", "PlayMode" }, new int[]{R.id.txt_name, R.id.cbx_downloaded, R.id.txt_playmode});
					mLLVGuides.setAdapter(mAdapter);

					mLLVGuides.showLoaded();// 隐藏listitem的刷新进度条与点击后的加载进度条
					mLLVGuides.showFooterEnded();// 隐藏底部结束文字如果设置了底部布局依然会显示
					mLLVGuides.setOnItemClickListener(new onitemclick());
				}
				mRLGuides.setVisibility(View.VISIBLE);
			}
		});

		// 点击关闭整个条目显示面板
		mLLGuidesClosing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mRLGuides != null) {
					mRLGuides.setVisibility(View.GONE);
				}
			}

		});

		// 设置条目listview的分割线属性
		mLLVGuides.setDivider(null);
		mLLVGuides.setDividerHeight(0);

		// The getter survives view recreation while the fragment instance lives; the region name
		// is read from GlobalVar.regionDoc only when the getter is created.
		if (mGetter == null) {// 数据获取器未创建
			String regionName = GlobalVar.regionDoc.getName();
			mGetter = new DownloadedSceneGetter(mContext);
			if (mGetter != null) {
				mGetter.setRegionName(regionName);
			}
		}
		// A new pool is made for each view creation and shut down in onDestroyView.
		mExecutorService = Executors.newCachedThreadPool();

		return mVGuiding;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading starts at each resume on a worker pool, so a guide downloaded meanwhile is listed;
		// the result comes back through mDownloadedScenesHandler, which updates the views.
		mGetting = new Getting<List<DownloadFileBean>>(mGetter,mDownloadedScenesHandler);
		// The Future is kept so that onDestroyView can cancel the running load.
		mFuture = mExecutorService.submit(mGetting);
	}

	@Override
	public void onDestroyView() {

		// The adapter is detached first; then the task is told to quit, the Future is cancelled
		// with interruption, the pool stops taking work, and the getter quits.
		mLLVGuides.setAdapter(null);
		if (mGetting != null) {
			mGetting.quit();
		}
		if (mFuture != null) {
			mFuture.cancel(true);
		}
		if (mExecutorService != null) {
			mExecutorService.shutdown();
		}
		if (mGetter != null) {
			mGetter.quit();
		}
		super.onDestroyView();
	}

	// 显示景区导览
	public void showScenicGuide() {

	}

	// 显示下载数据
	public void showDownloading() {

	}

	/*
	 * 服务连接监听,实现服务的绑定与解绑定
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// 当service意外断开连接时被调用
			isBinder = false;
			// Clearing the global reference makes the next manual click start and bind the service
			// again.
			GlobalVars.getVars().mLocatingService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// 获取LocatingService 实例
			GlobalVars vars = GlobalVars.getVars();
			// The binder is cast to LocatingServiceBinder to reach the service, and the location
			// and sensor listeners start only after the connection exists.
			vars.mLocatingService = ((LocatingService.LocatingServiceBinder) binder).getService();
			isBinder = true;
			vars.mLocatingService.startLocationListener();
			vars.mLocatingService.startSensorListen();
		}
	};

	/**
	 * Receives the result of each Getting task and turns the downloaded scenes into list rows and
	 * indicator state.
	 */
	private AccessHandler<List<DownloadFileBean>> mDownloadedScenesHandler = new AccessHandler<List<DownloadFileBean>>() {

		@SuppressLint("NewApi")
		@Override
		public void onGot(List<DownloadFileBean> downloadedScenes) {
			// A null list is treated as a failed load, and an empty list as a successful load with
			// no rows.
			if (downloadedScenes != null) {
				downloadedS = downloadedScenes;
				mGuideMaps = new ArrayList<Map<String, Object>>();
				//下载条目名称
				for (DownloadFileBean downloadedScene : downloadedScenes) {
					// The play-mode text is the route count for the scene's spot id followed by
					// 种玩法; a count of 3, for example, gives 3种玩法.
					String des = senciceLineDataTool.getLineCount(downloadedScene.getSpotId()) + "种玩法";
					Map<String, Object> downloadedMap = new HashMap<String, Object>();
					downloadedMap.put("Name", downloadedScene.getName());
					downloadedMap.put("Downloaded", true);
					downloadedMap.put("PlayMode", des);
					mGuideMaps.add(downloadedMap);
					}

				// Moves from state 1 to manual state 2 when at least one scene exists; an empty list
				// or a guiding state (3, 4) is left as it is.
				if (mGuideMaps.size() > 0 && GlobalVar.GuildingSwitch == 1) {// 有离线数据
					guiding_circle_img.getDrawable().setLevel(2);
					GlobalVar.GuildingSwitch = 2;
				}
				//初始化adapter
				mAdapter = new DataToViewsListAdapter(mContext, mGuideMaps, R.layout.item_guide,
						new String[] { "Name", "Downloaded", "PlayMode" }, new int[] { R.id.txt_name, R.id.cbx_downloaded, R.id.txt_playmode });
				// A new adapter replaces the old one on every load, so the list always shows the
				// latest scenes.
				mLLVGuides.setAdapter(mAdapter);

				mLLVGuides.showLoaded();// 隐藏listitem的刷新进度条与点击后的加载进度条
				mLLVGuides.showFooterEnded();// 隐藏底部结束文字如果设置了底部布局依然会显示
				mLLVGuides.setOnItemClickListener(new onitemclick());
				mLLVGuides.setOnInnerItemClickListener(new oninneritemclick());

				// The whole indicator is redrawn from the global state, so a state changed
				// elsewhere, such as by the service, shows up after each load.
				switch (GlobalVar.GuildingSwitch) {// 根据导览状态更新界面
				case 1:// 没有离线数据
					guiding_circle_img.getDrawable().setLevel(1);
					mTxtGuidingIndicator.setVisibility(View.VISIBLE);
					mPBGuidingIndicator.setVisibility(View.GONE);
					txt_des.setText(R.string.noscene);
					txt_op.setText(R.string.todownload);
					break;
				case 2: {// 手动状态
					guiding_circle_img.getDrawable().setLevel(2);

					mTxtGuidingIndicator.setVisibility(View.VISIBLE);
					mPBGuidingIndicator.setVisibility(View.GONE);
					txt_des.setText(R.string.guidnotstart);
					txt_op.setText(R.string.clicktostart);

				}
					break;
				case 3: {// 自动导览准备态
					guiding_circle_img.getDrawable().setLevel(3);
					mTxtGuidingIndicator.setVisibility(View.GONE);
					mPBGuidingIndicator.setVisibility(View.VISIBLE);
					txt_des.setText(R.string.guidready);
					txt_op.setText(R.string.readytostart);

				}
					break;
				case 4: {// 自动导览
					guiding_circle_img.getDrawable().setLevel(4);
					mTxtGuidingIndicator.setVisibility(View.GONE);
					mPBGuidingIndicator.setVisibility(View.VISIBLE);
					txt_des.setText(R.string.guiding);
					txt_op.setText("");

				}
					break;
				default:
					break;
				}
			} else {
				// A null result goes to the same failure display as a getting error, with a
				// NullPointerException as the cause.
				mLLVGuides.showLoadingFailed(new NullPointerException("downloadedScenes无效"));
			}
		}

		@Override
		public void onGettingFailed(Exception ex) {
			// Failures reported by the task show the list's loading-failed view without a cause.
			mLLVGuides.showLoadingFailed();
		}

	};

	/**
	 * Listener for clicks on views inside a list row; onGot attaches it, and its method does
	 * nothing.
	 */
	public class oninneritemclick implements DataToViewsListAdapter.OnInnerItemClickListener {

		@Override
		public void onInnerItemClick(View v, Object data, Map<String, ?> dataMap) {

		}

	}

	// 底下的条目加布局的点击方法
	public class onitemclick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The id is used as an index into downloadedS; rows match that list's order because
			// mGuideMaps is built from it in the same loop.
			String downloadedSceneId = downloadedS.get((int) id).getSpotId();

			// The spot id is passed to senciceLineDataTool before the guide screen opens for the
			// same id.
			senciceLineDataTool.getregoinID(downloadedSceneId);

			// 启动欲跳转等的activity
			startActivity(Guide_Activity.guideIntent(getActivity(), downloadedSceneId));
		}

	}
}
