/*
 * Lists the current city's scenic spots in a LoadingListView whose header shows the city name and
 * a search entry. loadScenes stops any running request, then runs a Getting task built from
 * ScenesClient and mScenesHandler on a cached thread pool. The handler turns the results into row
 * maps for CachedImageListAdapter, or shows a failure or the empty message. The first display, the
 * list's reload action and reloadScenes all go through loadScenes. onDestroyView stops the task
 * and releases the client, image cache and executor.
 */
package com.jf.qszy.ui.scenic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jf.qszy.R;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.entity.Scene;
import com.jf.qszy.image.ImagesCache;
import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.Getting;
import com.jf.qszy.task.OnReLoadListener;
import com.jf.qszy.ui.CachedImageListAdapter;
import com.jf.qszy.ui.LoadingListView;
import com.jf.qszy.util.ADTFolder;
import com.jf.qszy.util.CachedImageLoadingInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 导游页：当前城市的景区列表，点击进入景区详情，页头可搜索景区
 */
public class ScenesFragment extends Fragment {
	private final String NO_SCENES = "本城市暂时没有景区";

	private Context mContext = null;
	private View mV = null;
	private LoadingListView mLLVScenes = null;
	private TextView mTxtCity = null;
	private ScenesClient mClient = null;
	private Getting<List<Scene>> mGetting = null;
	private ExecutorService mExecutorService = null;
	private Future<?> mFuture = null;
	private ImagesCache mImagesCache = null;
	// 当前显示的景区，搜索也在这些景区中进行
	private List<Scene> mScenes = new ArrayList<Scene>();
	/**
	 * One map per scene, in list order. Its "Scene" entry is the object used when the row is
	 * tapped.
	 */
	private List<Map<String, Object>> mSceneMaps = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mV = inflater.inflate(R.layout.fragment_scenes, null);
		mContext = mV.getContext();

		mLLVScenes = (LoadingListView) mV.findViewById(R.id.llv_scenes);
		// The header shifts row positions, so the click handler reads the row id rather than the
		// position.
		View vHeader = mLLVScenes.addHeaderView(R.layout.header_city_scenes);
		mTxtCity = (TextView) vHeader.findViewById(R.id.txt_city);
		vHeader.findViewById(R.id.txt_scene_searching).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ScenicSearch(mContext, mScenes, R.style.searchdialog).show();
			}
		});

		mLLVScenes.setOnReLoadListener(new OnReLoadListener() {
			@Override
			public void onReLoad() {
				loadScenes();
			}
		});

		mLLVScenes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id indexes mSceneMaps; the header row has no id of its own.
				if (mSceneMaps == null || id < 0 || id >= mSceneMaps.size()) {
					return;
				}
				Object sceneObj = mSceneMaps.get((int) id).get("Scene");
				if (sceneObj instanceof Scene) {
					// regId is read from the global current region at tap time, so
					// GlobalVar.regionDoc must be set then.
					startActivity(new Intent(mContext, Scenic_Detail_Act.class)
							.putExtra("regId", GlobalVar.regionDoc.getRegionId())
							.putExtra("spId", ((Scene) sceneObj).getId()));
				}
			}
		});

		// Scene requests and image loading share this executor, and onDestroyView shuts it down.
		mExecutorService = Executors.newCachedThreadPool();
		mImagesCache = new ImagesCache(mExecutorService, mContext);
		return mV;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading waits for the view because loadScenes writes to mTxtCity and mLLVScenes.
		loadScenes();
	}

	/**
	 * 城市切换后重新加载景区
	 */
	public void reloadScenes() {
		// An existing client is refreshed so that the new city is used. loadScenes creates a
		// client only when there is none.
		if (mClient != null) {
			mClient.refresh();
		}
		// Before onCreateView the list is null, and the first load then happens in onViewCreated.
		if (mLLVScenes != null) {
			loadScenes();
		}
	}

	private void loadScenes() {
		// A running request is stopped so only the latest region's result arrives.
		if (mGetting != null) {
			mGetting.quit();
			mGetting = null;
		}
		if (mFuture != null) {
			mFuture.cancel(true);
		}
		if (GlobalVar.regionDoc != null) {
			mTxtCity.setText(GlobalVar.regionDoc.getName());
		}

		mLLVScenes.showLoading();
		// If building ScenesClient throws, the failure is shown and nothing is submitted.
		try {
			if (mClient == null) {
				mClient = new ScenesClient();
			}
		} catch (Exception ex) {
			mLLVScenes.showLoadingFailed(ex);
			return;
		}
		mGetting = new Getting<List<Scene>>(mClient, mScenesHandler);
		mFuture = mExecutorService.submit(mGetting);
	}

	private AccessHandler<List<Scene>> mScenesHandler = new AccessHandler<List<Scene>>() {
		@Override
		public void onGot(List<Scene> scenes) {
			mGetting = null;
			// null means the request was quit for a newer one.
			if (scenes == null) {
				return;
			}
			showScenes(scenes);
		}

		@Override
		public void onGettingFailed(Exception ex) {
			mGetting = null;
			mLLVScenes.showLoadingFailed(ex);
		}
	};

	private void showScenes(List<Scene> scenes) {
		// Refilled in place, so this stays the same list object that search dialogs were given.
		mScenes.clear();
		mScenes.addAll(scenes);
		if (scenes.size() <= 0) {
			mLLVScenes.setAdapter(null);
			mLLVScenes.showNothingLoaded(NO_SCENES);
			return;
		}

		String scenesDirPath = null;
		// If the folder lookup fails, the path stays null and the adapter is still built.
		try {
			scenesDirPath = ADTFolder.getInstance(mContext).getScenesDirPath();
		} catch (Exception ex) {
		}

		mSceneMaps = new ArrayList<Map<String, Object>>();
		for (Scene scene : scenes) {
			Map<String, Object> sceneMap = new HashMap<String, Object>();
			CachedImageLoadingInfo imageInfo = new CachedImageLoadingInfo();
			imageInfo.setUrl(scene.getImageUrl());
			// The cache file name comes from the scene id: id 12 gives "Scene12".
			imageInfo.setFileName(String.format("Scene%s", scene.getId()));
			sceneMap.put("Picture", imageInfo);
			sceneMap.put("Name", scene.getName());
			sceneMap.put("KeyWords", scene.getKeyWords());
			sceneMap.put("Scene", scene);
			mSceneMaps.add(sceneMap);
		}

		// The two arrays pair up by position: Picture goes to the image view, and Name and
		// KeyWords go to the two text views.
		CachedImageListAdapter adapter = new CachedImageListAdapter(mContext, mSceneMaps,
				R.layout.item_scene_with_guide,
				new String[] { "Picture", "Name", "KeyWords" },
				new int[] { R.id.liv_scene_image, R.id.txt_scene_name, R.id.txt_scene_keys },
				scenesDirPath, mImagesCache);
		mLLVScenes.setAdapter(adapter);
		mLLVScenes.showLoaded();
		mLLVScenes.showFooterEnded();
	}

	@Override
	public void onDestroyView() {
		// The request is stopped and its future cancelled before the executor shuts down and the
		// client and image cache are released.
		if (mGetting != null) {
			mGetting.quit();
		}
		if (mFuture != null) {
			mFuture.cancel(true);
		}
		if (mExecutorService != null) {
			mExecutorService.shutdown();
		}
		if (mClient != null) {
			mClient.quit();
			mClient.release();
			mClient = null;
		}
		if (mImagesCache != null) {
			mImagesCache.quit();
			mImagesCache.release();
		}
		if (mLLVScenes != null) {
			mLLVScenes.setAdapter(null);
		}
		super.onDestroyView();
	}
}
