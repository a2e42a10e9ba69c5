/*
 * Backs a chat-style list in which each row is a map of data, and a row's integer value under
 * "Type" chooses the layout inflated for it from resourceMap. getItemViewType reads that value, or
 * falls back to the parent's type when it is missing or not an Integer. getView inflates the
 * mapped layout for typed rows, leaves untyped rows to the parent's default layout, and always
 * finishes in the parent's getView.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jf.qszy.image.ImageClip;
import com.jf.qszy.image.ImagesCache;
import com.jf.qszy.util.CachedImageLoader;
import com.jf.qszy.util.CachedImageLoadingInfo;

import java.util.List;
import java.util.Map;

/**
 * 能处理对话框中的图片的CachedImageListAdapter
 *
 */
public class DialogImageListAdapter extends CachedImageListAdapter{

	private final int TYPE_KEY = 0;
	private final int BOARD_RESPONSE_MINE = 0;
	private final int BOARD_RESPONSE_OTHER = 1;
	
	private Context mContext = null;
	private String mCachedDirPath = null;
	private ImagesCache mImagesCache = null;
	private Map<CachedImageLoadingInfo, CachedImageLoader> mLoaders = null;
	
	private int mViewTypeCount = 2;
	private Map<Integer, Integer> mResourceMap = null;
	
	/**
	 * resourceMap keys are the integers stored under "Type" in the row maps, and its values are
	 * layout resource ids; every constructor hands everything else to the parent and keeps only
	 * this map.
	 */
	public DialogImageListAdapter(Context context, List<? extends Map<String, ?>> data, int defaultResource,
			Map<Integer, Integer> resourceMap, String[] from/*提供取出来的对话数据键值*/, int[] to/*提供view中要映射的的idresource*/,
			String cachedDirPath, ImagesCache imagesCache) {
		super(context, data, defaultResource, from, to, cachedDirPath, imagesCache);
		mResourceMap = resourceMap;
	}

	public DialogImageListAdapter(Context context, List<? extends Map<String, ?>> data, int defaultResource,
			Map<Integer, Integer> resourceMap, String[] from, int[] to,
			String cachedDirPath, ImagesCache imagesCache, ImageClip imageClip) {
		super(context, data, defaultResource, from, to, cachedDirPath, imagesCache, imageClip);
		mResourceMap = resourceMap;
	}

	public DialogImageListAdapter(Context context, List<? extends Map<String, ?>> data, int defaultResource,
			Map<Integer, Integer> resourceMap, String[] from, int[] to, String cachedDirPath,
			ImagesCache imagesCache, ImageClip imageClip, int imgLoadingLayout, int imgLoadingFailedLayout, int imgNothingLoadedLayout) {
		super(context, data, defaultResource, from, to, cachedDirPath, imagesCache, imageClip, imgLoadingLayout, imgLoadingFailedLayout, imgNothingLoadedLayout);
		mResourceMap = resourceMap;
	}
	
	/**
	 * ListView reuses views by type, so every value getItemViewType returns must lie in 0..1 for
	 * this count of 2.
	 */
	public int getViewTypeCount(){
		return mViewTypeCount;
	}
	
	/**
	 * With no data the result is 0. A row {"Type": 1} yields 1, while a row whose "Type" is the
	 * String "1" is not an Integer and gets the parent's type.
	 */
	public int getItemViewType(int position){
		int type = 0;//默认是普通类型
		
		if (mData != null && mData.size() > 0) 
		{
			Map<String, ?> dataMap = mData.get(position);
			 if (dataMap == null) {
				 type = super.getItemViewType(position);
			}
			 else {
				Object keyType = dataMap.get("Type");
				if (keyType != null && keyType instanceof Integer) {
					type = (Integer) keyType;
				}
				else {
					type = super.getItemViewType(position);//直接用父类方法取得类型
				}
			}
		}
		
		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		
		// The raw "Type" value is read again here because the layout choice below needs the key
		// itself, not the folded view type.
		Object keyObj = mData.get(position).get("Type");
		// A fresh untyped row leaves convertView null, so the parent builds it from
		// defaultResource.
		if (convertView == null) {
			if (keyObj == null || keyObj instanceof Integer == false) {
				//如果位置项里面是空的，或者不是整型，都将该项作为普通展示
			} else {
				//position位置的项在布局中所认定的类型
				int keyType = (Integer)keyObj;
				
				//根据类型获取相应的布局Resources Id
				int layoutResId = mResourceMap.get(keyType);
				
				//把取出来的类型对应的布局xml填充出来
				convertView = mInflater.inflate(layoutResId, null);
			}
		} else if (keyObj instanceof Integer) {
			// On the recycled path a typed row gets a fresh layout of its type, and the passed
			// convertView is discarded.
			int keyType = (Integer)keyObj;
			int layoutResId = mResourceMap.get(keyType);
			convertView = mInflater.inflate(layoutResId, null);
		} else {
			// An untyped row is built by the parent from defaultResource, as on the fresh path.
			convertView = null;
		}
		
		// The view chosen above, or null, is handed to the parent's getView, which produces the
		// returned row.
		return super.getView(position, convertView, parent);
	}
	
}
