/*
 * Loads images through an ImagesCache into LoadingImageView widgets and keeps one listener per
 * view in a map. loadCachedImage puts the view in its loading state, creates the listener and
 * records the directory and file name on it. When the info gives no directory, the constructor's
 * root is used. It then asks the cache for the image, and the cache answers through onGot or
 * onGettingFailed. holding and unHolding pause and resume display: an image fetched from the
 * network while held is kept and shown on unHolding, while one read from the cache directory is
 * shown at once. removeListening detaches a view from both the map and the cache.
 */
package com.jf.qszy.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jf.qszy.image.ImageCache;
import com.jf.qszy.image.ImageClip;
import com.jf.qszy.image.ImagesCache;
import com.jf.qszy.ui.LoadingImageView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 加载缓存的图片工具类
 *
 */

public class CachedImageLoader implements Serializable {

	private static final long	serialVersionUID			= -7922985132126881122L;

	private ImagesCache			mImagesCache				= null;
	private String				mCachedDirPath				= null;
	/**
	 * Keyed by view, so a new load for the same view replaces its entry, and removeListening then
	 * reaches only the newest listener.
	 */
	private Map<LoadingImageView, OnCachedImageToViewListener> mLIVImgListeners
															= null;
	/**
	 * Holds only the most recent info, shared by every view; removeListening and isListening use
	 * the directory and file name kept by each view's own listener.
	 */
	private CachedImageLoadingInfo	mLoadingInfo			= null;
	
	/**
	 * While true, each listener created by loadCachedImage starts held, so a pause also covers
	 * loads begun after holding().
	 */
	private boolean				mHolding					= false;


	/**
	 * 构造器<br>
	 * 
	 * @param	imagesCache			已初始化的ImagesCache对象
	 * @param	cachedDirPath		缓存的根目录
	 */
	public CachedImageLoader(ImagesCache imagesCache, String cachedDirPath) {
		if (imagesCache == null) {
			throw new NullPointerException("imagesCache无效");
		} else if (cachedDirPath == null || cachedDirPath.length() <= 0) {
			throw new IllegalArgumentException("cachedDirPath无效");
		}
		
		mImagesCache		= imagesCache;
		mCachedDirPath		= cachedDirPath;
		mLIVImgListeners	= new HashMap<>();
	}
	
	
	/**
	 * 获取图片加载信息<br>
	 * 
	 * @return	已设置的图片加载信息
	 */
	public CachedImageLoadingInfo getLoadingInfo() {
		return	mLoadingInfo;
	}
	

	/**
	 * 加载缓存的图片<br>
	 * 
	 * @param	lsivImg				用以显示图片的LoadingImageView控件
	 * @param	info				图片加载信息
	 */
	public void loadCachedImage(LoadingImageView lsivImg, CachedImageLoadingInfo info) {
		if (lsivImg == null) {
			throw new NullPointerException("livImg无效");
		} else if (info == null) {
			throw new NullPointerException("info无效");
		}
		mLoadingInfo		= info;

		lsivImg.showLoading();

		OnCachedImageToViewListener listener = new OnCachedImageToViewListener(lsivImg);
		if (mHolding) {
			// The listener is held before the cache request, so an image delivered during that
			// call is deferred as well.
			listener.holding();
		}
		mLIVImgListeners.put(lsivImg, listener);

		String cachedDirPath = mLoadingInfo.getDirPath();
		// For example, a null or "" dirPath in the info means the image is cached under the
		// constructor's cachedDirPath.
		if (cachedDirPath == null || cachedDirPath.length() <= 0) {
			cachedDirPath = mCachedDirPath;
		}
		// The path and name are stored on the listener because mLoadingInfo is overwritten by the
		// next load. removeListening and isListening therefore use the values from this view's own
		// load.
		listener.mDirPath	= cachedDirPath;
		listener.mFileName	= mLoadingInfo.getFileName();
		mImagesCache.getCachedImage(mLoadingInfo.getUrl(), mLoadingInfo.getUpdatedTime(), cachedDirPath, mLoadingInfo.getFileName(), listener);
	}

	
	/**
	 * 加载缓存的图片<br>
	 * 
	 * @param	lsivImg				用以显示图片的LoadingImageView控件
	 * @param	info				图片加载信息
	 * @param	imageClipper		图片需要被切割则提供切割的该对象
	 */
	public void loadCachedImage(LoadingImageView lsivImg, CachedImageLoadingInfo info, ImageClip imageClipper) {
		if (lsivImg == null) {
			throw new NullPointerException("livImg无效");
		} else if (info == null) {
			throw new NullPointerException("info无效");
		}
		mLoadingInfo		= info;

		lsivImg.showLoading();

		OnCachedImageToViewListener listener = new OnCachedImageToViewListener(lsivImg);
		if (mHolding) {
			listener.holding();
		}
		mLIVImgListeners.put(lsivImg, listener);
		
		String cachedDirPath = mLoadingInfo.getDirPath();
		if (cachedDirPath == null || cachedDirPath.length() <= 0) {
			cachedDirPath = mCachedDirPath;
		}
		listener.mDirPath	= cachedDirPath;
		listener.mFileName	= mLoadingInfo.getFileName();
		// Matches the first overload except that the clipper is passed on to the cache.
		mImagesCache.getCachedImage(mLoadingInfo.getUrl(), mLoadingInfo.getUpdatedTime(), cachedDirPath,
				mLoadingInfo.getFileName(), imageClipper, listener);
	}
	
	
	/**
	 * 移除对给定LoadingImageView控件的监听<br>
	 * 
	 * @param	livImg				之前正在监听的LoadingImageView控件
	 */
	public void removeListening(LoadingImageView livImg) {
		// A null view, or one never loaded, is ignored.
		if (livImg != null && mLIVImgListeners.containsKey(livImg)) {
			OnCachedImageToViewListener gotListener = mLIVImgListeners.remove(livImg);
			// Removal uses the directory and file name this view's own load used.
			if (gotListener != null) {
				mImagesCache.removeOnGotListener(gotListener.mDirPath, gotListener.mFileName, gotListener);
			}
			
			if (gotListener != null) {
				// Clearing the view makes later callbacks do nothing, because showImage and
				// onGettingFailed check it for null, and makes hasListeningView return false.
				gotListener.removeListeningView();
			}
		}
	}

	
	/**
	 * 判定给定的LoadingImageView控件是否正被监听<br>
	 * 
	 * @param	livImg				待判定的控件
	 * @return						正在监听该控件则返回true，否则返回false
	 */
	public boolean isListening(LoadingImageView livImg) {
		boolean isListening	= false;
		if (mLIVImgListeners.containsKey(livImg)) {
			OnCachedImageToViewListener listener = mLIVImgListeners.get(livImg);
			// True only when the view is still in the map, the cache still has the listener for
			// the view's own file name, and the listener has not been detached.
			if (listener != null && mImagesCache.isListening(listener.mDirPath, listener.mFileName, listener)) {
				if (listener != null && listener.hasListeningView()) {
					isListening	= true;
				}
			}
		}
		
		return isListening;
	}
	
	
	/**
	 * 暂停对图片的显示操作<br>
	 * 参考{@link #unHolding()}
	 */
	public void holding() {
		// The flag is set before the loop so that loads started later begin held as well.
		mHolding			= true;
		
		if (mLIVImgListeners.size() > 0) {
			Set<LoadingImageView> imgs = mLIVImgListeners.keySet();
			for (LoadingImageView img : imgs) {
				if (img != null) {
					OnCachedImageToViewListener listener = mLIVImgListeners.get(img);
					if (listener != null) {
						listener.holding();
					}
				}
			}
		}
	}
	
	
	/**
	 * 恢复对图片的显示操作<br>
	 * 参考{@link #holding()}
	 */
	public void unHolding() {
		// Runs only if holding() was called. Each listener is resumed, and any listener with a
		// deferred network image shows it now.
		if (mHolding) {
			mHolding		= false;
			
			if (mLIVImgListeners.size() > 0) {
				Set<LoadingImageView> imgs = mLIVImgListeners.keySet();
				for (LoadingImageView img : imgs) {
					if (img != null) {
						OnCachedImageToViewListener listener = mLIVImgListeners.get(img);
						if (listener != null) {
							listener.unHolding();
						}
					}
				}
			}
		}
	}


	/*
	 * 从缓存目录或网络获得图片后的显示处理侦听<br>
	 */
	private class OnCachedImageToViewListener implements
			ImageCache.OnCachedImageGotListener {

		protected LoadingImageView	mLSIVImage			= null;
		protected BitmapDrawable	mCachedImage		= null;
		/**
		 * True when the image came from the cache directory, which picks a plain display over the
		 * animated one.
		 */
		private boolean				mImageCached		= false;
		private String				mDirPath			= null;
		private String				mFileName			= null;

		/* 以下字段用于暂停、恢复图片显示操作 */
		private boolean				mHolding			= false;
		/**
		 * Set when a network image arrives while held; unHolding then calls showImage for it.
		 */
		private boolean				mShowDelayed		= false;


		public OnCachedImageToViewListener(LoadingImageView lsivImage) {
			mLSIVImage		= lsivImage;
		}
		
		public void removeListeningView() {
			mLSIVImage		= null;
		}
		
		public boolean hasListeningView() {
			return	mLSIVImage != null;
		}


		@Override
		public void onGot(BitmapDrawable cachedImage, boolean cached) {
			// Any exception or error from storing or showing the image is swallowed here and does
			// not reach the cache.
			try {				// 作用：避免Memory not enough导致应用崩溃
				mCachedImage	= cachedImage;
				mImageCached	= cached;
				
				showImage();
			} catch (Exception | Error e) {

			}
		}

		
		@Override
		public void onGettingFailed(Exception ex) {
			// A failure that arrives after removeListeningView is ignored.
			if (mLSIVImage != null) {
				mLSIVImage.showLoadingFailed();
			}
		}
		
		
		/**
		 * 暂停对图片的显示操作<br>
		 */
		public void holding() {
			// Only a view that is not yet showing a loaded image is held; one already showing its
			// image is left unchanged.
			if (!mLSIVImage.isShowLoaded()) {
				mHolding	= true;
			}
		}
		
		
		/**
		 * 先前若已暂停对图片的显示操作，则恢复该操作<br>
		 */
		public void unHolding() {
			if (mHolding) {
				mHolding	= false;

				if (mShowDelayed) {
					showImage();
				}
			}
		}
		
		
		/**
		 * 显示图片
		 */
		private void showImage() {
			if (mLSIVImage != null && mCachedImage != null) {
				Drawable image	= mLSIVImage.getImage();
				// If the view already has this same drawable, it only switches to the loaded
				// state, with no new image set and no animation.
				if (image != null && image.equals(mCachedImage)) {
					mLSIVImage.showLoaded();
				} else if (mImageCached) { // 从缓存目录获得图片，无须延迟显示
					mLSIVImage.setImage(mCachedImage);
					mLSIVImage.showLoaded();
				} else if (mHolding) {
					// A held network image is only marked for later; the return skips the reset of
					// mHolding below, so unHolding can still show it.
					mShowDelayed= true;
					return;
				} else { // 从网络获得图片，需要从无到有显示
					mLSIVImage.setImage(mCachedImage);
					mLSIVImage.showLoadedWithAnim();
				}
				
				// Cleared after showing, so a later unHolding does not show the image again.
				mHolding	= false;
			}
		}

	}


}
