/*
 * List adapter that, in getView, starts asynchronous image loads for LoadingImageView cells
 * holding CachedImageLoadingInfo values, and fills LoadingGridView cells with a nested
 * three-column thumbnail adapter. mLoaders keeps one CachedImageLoader per loading info, so a
 * recycled row showing the same image can skip reloading. holding and unHolding pause and resume
 * every known loader. mHolding puts loaders used during a hold on hold too. Optional clip layouts
 * replace an image view's loading, failed and empty layouts for images marked to clip.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jf.qszy.R;
import com.jf.qszy.image.ImageClip;
import com.jf.qszy.image.ImagesCache;
import com.jf.qszy.util.CachedImageLoader;
import com.jf.qszy.util.CachedImageLoadingInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CachedImageListAdapter extends DataToViewsListAdapter {
	protected Context mContext = null;
	protected String mCachedDirPath = null;
	protected ImagesCache mImagesCache = null;
	/**
	 * Keyed by loading info, so equal infos share one loader. Entries are only ever added here,
	 * never removed.
	 */
	protected Map<CachedImageLoadingInfo, CachedImageLoader> mLoaders = null;
	
	/**
	 * When null, images marked to clip load unclipped.
	 */
	protected ImageClip mImageClipper = null;
	
	// 剪切后的图片正在载入时的布局；载入失败时的布局；未载入任何图片时的布局
	protected int mClipLoadingLayout = -1, mClipLoadingFailedLayout = -1, mClipNothingLoadedLayout = -1;
	
	/**
	 * True between holding() and unHolding(); every loader touched in getView while it is set is
	 * put on hold.
	 */
	protected boolean mHolding = false;

	public CachedImageListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, String cachedDirPath, ImagesCache imagesCache) {
		super(context, data, resource, from, to);
		
		mContext = context;
		mCachedDirPath = cachedDirPath;
		mImagesCache = imagesCache;
		
		mLoaders = new HashMap<CachedImageLoadingInfo, CachedImageLoader>();
	}

	/**
	 * Clip layouts stay -1 here, so image views keep their own state layouts.
	 */
	public CachedImageListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, String cachedDirPath, ImagesCache imagesCache, ImageClip imageClip) {
		this(context, data, resource, from, to, cachedDirPath, imagesCache);
		
		mImageClipper = imageClip;
	}
	
	/**
	 * A negative layout id leaves the view's own layout for that state in place.
	 */
	public CachedImageListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, String cachedDirPath, ImagesCache imagesCache, ImageClip imageClip, int imgLoadingLayout,
			int imgLoadingFailedLayout, int imgNothingLoadedLayout) {
		this(context, data, resource, from, to, cachedDirPath, imagesCache);
		
		mImageClipper = imageClip;
		mClipLoadingLayout = imgLoadingLayout;
		mClipLoadingFailedLayout = imgLoadingFailedLayout;
		mClipNothingLoadedLayout = imgNothingLoadedLayout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(null == convertView) {
			convertView = mInflater.inflate(mResource, null);
		}
		
		ViewHolder holder = loadHolder(convertView);
		Map<String, ?> dataItems = mData.get(position);
		// A row with a null or empty map is returned as it is, keeping whatever a recycled view
		// last showed.
		if(null != holder && null != dataItems && dataItems.size() > 0) {
			int count = holder.getCount();
			for(int i = 0; i < count; ++i) {
				// An exception while binding one view is swallowed, and the loop moves on to the
				// next view.
				try {
					View v = holder.get(i);
					if (null != v) {
						// The i-th view in the holder pairs with the i-th key in mFrom.
						String from = mFrom[i];
						Object dataItem = dataItems.get(from);
						if (v instanceof LoadingImageView) {
							LoadingImageView livImg = (LoadingImageView) v;
							try {
								// The view's tag is looked up as a key in mLoaders; a hit gives
								// the loader that last served this view.
								Object preLoadingInfoObj = livImg.getTag();
								CachedImageLoader preLoader = null;
								if (mLoaders.containsKey(preLoadingInfoObj)) {
									preLoader = mLoaders.get(preLoadingInfoObj);
								}
								if (preLoader != null) {
									// 依然同样一张图片，则不重新加载
									if (preLoadingInfoObj == dataItem) {
										if (preLoader.isListening(livImg)) { // 还在监听，不重新载入
											continue;
										} else {
											// 已不载入图片，并且已显示载入状态，则不重新载入
											if (livImg.isShowLoaded()) {
												continue;
											}
										}
									} else { // 不是同一图片，则停止旧的监听
										// A different image: the view is detached from the old
										// loader so the old load no longer targets it.
										preLoader.removeListening(livImg);
									}
								}
							} catch (Exception e) {}
							
							// 开始载入图片
							if (null == dataItem) {
								// A null item hides and clears the image and also skips
								// loadDataToView.
								livImg.hide();
								livImg.setImage(null);
								continue;
							} else {
								livImg.show();
								
								if (dataItem instanceof CachedImageLoadingInfo) {
									CachedImageLoadingInfo cachedImageLoadingInfo = (CachedImageLoadingInfo) dataItem;
									
									// 根据剪切配置参数，决定剪切以后的图片显示的载入布局
									if (mClipLoadingLayout >= 0 && cachedImageLoadingInfo.isToClip()) { // 正在载入剪切后的图片
										livImg.setImageLoading(mClipLoadingLayout);
									}
									if (mClipLoadingFailedLayout >= 0 && cachedImageLoadingInfo.isToClip()) { // 剪切后的图片载入失败
										livImg.setImageLoadingFailed(mClipLoadingFailedLayout);
									}
									if (mClipNothingLoadedLayout >= 0 && cachedImageLoadingInfo.isToClip()) { // 不存在剪切后的图片
										livImg.setImageNothingLoaded(mClipNothingLoadedLayout);
									}
									
									CachedImageLoader cachedImageLoader = null;
									// Reuses the loader for an equal info. For example, two rows
									// with equal infos share one loader.
									if (!mLoaders.containsKey(cachedImageLoadingInfo)) {
										cachedImageLoader = new CachedImageLoader(mImagesCache, mCachedDirPath);
										mLoaders.put(cachedImageLoadingInfo, cachedImageLoader);
									} else {
										cachedImageLoader = mLoaders.get(cachedImageLoadingInfo);
									}
									if (cachedImageLoader != null) {
										// 正在加载图片时的控制
										if (mHolding) {
											cachedImageLoader.holding();
										}
										
										// 需要剪切，并且设置了剪切器
										if (mImageClipper != null && cachedImageLoadingInfo.isToClip()) { // 需要载入剪切图
											cachedImageLoader.loadCachedImage(livImg, cachedImageLoadingInfo, mImageClipper);
										} else { // 不需剪切，或者没有剪切器
											cachedImageLoader.loadCachedImage(livImg, cachedImageLoadingInfo);
										}
									}
								}
							}
						}
						// Every view reaching this point, image views included, also goes through
						// the superclass binding.
						loadDataToView(v, dataItem, dataItems);
						
						// 处理视频插入的九宫格图片
						if (v instanceof LoadingGridView) {
							LoadingGridView lgv = (LoadingGridView) v;
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
							lgv.setLayoutParams(lp);
							lgv.setNumColumns(3);
							Resources res = mContext.getResources();
							int videoItemSpacing = res.getDimensionPixelSize(R.dimen.space_group_item_video);
							lgv.setHorizontalSpacing(videoItemSpacing);
							lgv.setVerticalSpacing(videoItemSpacing);
							lgv.setInnerPadding(videoItemSpacing, 0, videoItemSpacing, 0);
							
							if (dataItem != null && dataItem instanceof List<?>) {
								List<Map<String, Object>> loadingInfos = (List<Map<String, Object>>) dataItem;
								// The item only decides visibility: an empty or non-list item
								// hides the grid. The thumbnail data itself comes from the grid's
								// tag.
								if (loadingInfos.size() > 0) {
									DataToViewsListAdapter cachedImageLoadingsAdapter = lgv.getAdapter();
									if (cachedImageLoadingsAdapter == null) {
										List<Map<String, Object>> cachedImageLoadingMaps = null;
										// The plain tag is read as this row's thumbnail maps. The
										// data_map tag remembers the list the nested adapter was
										// built with.
										Object cachedImageLoadingMapsObj = lgv.getTag();
										if (cachedImageLoadingMapsObj != null && cachedImageLoadingMapsObj instanceof List<?>) {
											cachedImageLoadingMaps = (List<Map<String, Object>>) cachedImageLoadingMapsObj;
										}
										cachedImageLoadingsAdapter = new CachedImageListAdapter(mContext, cachedImageLoadingMaps, R.layout.item_thumb,
												new String[] {"UrlCachedImage"}, new int[] {R.id.liv_thumb}, mCachedDirPath, mImagesCache);
										lgv.setAdapter(cachedImageLoadingsAdapter);
										lgv.setTag(R.id.data_map, cachedImageLoadingMaps); // 保存原数据，避免和新的数据混淆
									} else {
										Object cachedImageLoadingMapsObj = lgv.getTag();
										if (cachedImageLoadingMapsObj != null && cachedImageLoadingMapsObj instanceof List<?>) {
											List<Map<String, Object>> cachedImageLoadingMaps = (List<Map<String, Object>>) cachedImageLoadingMapsObj;
											// With an adapter already present, the tag list's
											// contents are copied into the adapter's own list
											// (clear, then addAll), and the adapter is notified.
											Object oldCachedImageLoadingMapsObj = lgv.getTag(R.id.data_map);
											if (oldCachedImageLoadingMapsObj != null && oldCachedImageLoadingMapsObj instanceof List<?>) {
												List<Map<String, Object>> oldCachedImageLoadingMaps = (List<Map<String, Object>>) oldCachedImageLoadingMapsObj;
												oldCachedImageLoadingMaps.clear();
												oldCachedImageLoadingMaps.addAll(cachedImageLoadingMaps);
												cachedImageLoadingsAdapter.notifyDataSetChanged();
											} else {
												// No remembered list, so a fresh adapter is built on
												// the tag list.
												cachedImageLoadingsAdapter = new CachedImageListAdapter(mContext, cachedImageLoadingMaps, R.layout.item_thumb,
														new String[] {"UrlCachedImage"}, new int[] {R.id.liv_thumb}, mCachedDirPath, mImagesCache);
												lgv.setAdapter(cachedImageLoadingsAdapter);
												lgv.setTag(R.id.data_map, cachedImageLoadingMaps); // 保存原数据，避免和新的数据混淆
											}
										}
									}
									lgv.showLoaded();
									lgv.setVisibility(View.VISIBLE);
								} else {
									lgv.setVisibility(View.GONE);
								}
							} else {
								lgv.setVisibility(View.GONE);
							}
						}
					}
				} catch (Exception e) {continue;}
			}
		}
		
		return convertView;
	}
	
	@Override
	public void holding() {
		super.holding();
		
		mHolding = true;
		// Pauses every loader created so far. The flag set above covers the loaders created later.
		Set<CachedImageLoadingInfo> loadingInfos = mLoaders.keySet();
		if (loadingInfos != null) {
			for (CachedImageLoadingInfo loadingInfo : loadingInfos) {
				if (loadingInfo != null) {
					CachedImageLoader loader = mLoaders.get(loadingInfo);
					if (loader != null) {
						loader.holding();
					}
				}
			}
		}
	}
	
	@Override
	public void unHolding() {
		// Mirrors holding(): clears the flag and resumes every known loader.
		super.unHolding();
		
		mHolding = false;
		Set<CachedImageLoadingInfo> loadingInfos = mLoaders.keySet();
		if (loadingInfos != null) {
			for (CachedImageLoadingInfo loadingInfo : loadingInfos) {
				if (loadingInfo != null) {
					CachedImageLoader loader = mLoaders.get(loadingInfo);
					if (loader != null) {
						loader.unHolding();
					}
				}
			}
		}
	}

}
