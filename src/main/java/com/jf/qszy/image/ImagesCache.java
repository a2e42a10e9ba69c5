/*
 * Keeps one ImageCache per cache directory, keyed by the folder path joined to the folder name,
 * and passes image requests on to it. Each getCachedImage overload checks the path, creates or
 * reuses the entry, refreshes its modification time (and clipper where given), then forwards the
 * listener with any width or height options. The map, the scratch field mTargetImageCache and the
 * mCancel flag are shared by all methods; quit() sets mCancel so that a request which has not yet
 * forwarded its listener stops. release() quits every entry, releases them, and shuts down the
 * thread pool only if this class created it.
 */
package com.jf.qszy.image;

import android.content.Context;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagesCache {
	/**
	 * Built lazily by whichever getInstance runs first; later calls return it and ignore their own
	 * arguments.
	 */
	private static ImagesCache _ImagesCache = null;
	/**
	 * Keys are cacheFolderPath + File.separator + cacheFolder, e.g. "/sdcard/img" and "a" give
	 * "/sdcard/img/a" on Android; ConcurrentHashMap lets quit() iterate without
	 * ConcurrentModificationException while requests add entries.
	 */
	private Map<String, ImageCache> mImageCaches = null;
	
	/**
	 * Passed to every ImageCache created here, so all entries share one pool.
	 */
	private ExecutorService mExecutorService = null;
	/**
	 * Non-null only when the single-argument constructor made the pool, which lets release() shut
	 * down its own pool and leave a caller's pool running.
	 */
	private ExecutorService mInternalExecutorService = null;
	
	/**
	 * Overwritten by every lookup in every method, so it only holds the entry touched most
	 * recently.
	 */
	private ImageCache mTargetImageCache = null;
	private Context mContext = null;
	
	/**
	 * Written by quit() and read under the same monitor in each getCachedImage.
	 */
	private boolean mCancel = false;
	
	public ImagesCache(Context context) {
		if ( context == null) throw new NullPointerException("context无效");
		mImageCaches = new ConcurrentHashMap<String, ImageCache>();
		// A cached pool creates threads as tasks arrive and reuses idle ones.
		mInternalExecutorService = Executors.newCachedThreadPool();
		mExecutorService = mInternalExecutorService;
		mContext = context;
	}
	
	public ImagesCache(ExecutorService executorService, Context context) {
		if (executorService == null) throw new NullPointerException("executorService无效");
		if ( context == null) throw new NullPointerException("context无效");
		mImageCaches = new ConcurrentHashMap<String, ImageCache>();
		mExecutorService = executorService;
		mContext = context;
	}

    public static synchronized ImagesCache getInstance(ExecutorService executorService, Context context) {
        if (_ImagesCache == null) {
        	_ImagesCache = new ImagesCache(executorService, context);
        }
        
        return _ImagesCache;
    }
    
    public static synchronized ImagesCache getInstance(Context context) {
        if (_ImagesCache == null) {
        	_ImagesCache = new ImagesCache(context);
        }
        
        return _ImagesCache;
    }
	
	/**
	 * Forwards targetWidth and ignoreHeight to the folder's entry.
	 */
	public void getCachedImage(String imageURL, Date lastModifiedTime, String cacheFolderPath, String cacheFolder, ImageCache.OnCachedImageGotListener listener, int targetWidth, boolean ignoreHeight) {
		// Cleared first so an earlier quit() does not block this request; only a quit() arriving
		// between here and the check below cancels it.
		mCancel = false;
		
		// A null listener throws because there is nothing to report to; a bad path is reported
		// through the listener and no entry is made.
		if (listener == null) throw new NullPointerException("listener无效");
		if (cacheFolderPath == null || cacheFolderPath.length() <= 0
		 || cacheFolder == null || cacheFolder.length() <= 0) {
			listener.onGettingFailed(new IllegalArgumentException("加载的图片缓存路径无效"));
			return;
		}
		
		String recordPath = cacheFolderPath + File.separator + cacheFolder;
		// A new entry takes the URL and time; an existing one only gets its time updated, and
		// imageURL is not passed to it.
		if (!mImageCaches.containsKey(recordPath)) {
			mTargetImageCache = new ImageCache(imageURL, lastModifiedTime, cacheFolderPath, cacheFolder, mExecutorService, mContext);
			mImageCaches.put(recordPath, mTargetImageCache);
		} else {
			mTargetImageCache = mImageCaches.get(recordPath);
			mTargetImageCache.setUpdatedTime(lastModifiedTime);
		}
		
		// Same monitor as quit(), so a flag set there is seen here.
		synchronized(this) {
			if (mCancel) {
				// Resetting the flag consumes the cancel, so the next request runs normally.
				mCancel = false;
				return;
			}
		}
		mTargetImageCache.getCachedImage(listener, targetWidth, ignoreHeight);
	}
	
	/**
	 * Same flow as the overload above, without the ignoreHeight option.
	 */
	public void getCachedImage(String imageURL, Date lastModifiedTime, String cacheFolderPath, String cacheFolder, ImageCache.OnCachedImageGotListener listener, int targetWidth) {
		mCancel = false;
		
		if (listener == null) throw new NullPointerException("listener无效");
		if (cacheFolderPath == null || cacheFolderPath.length() <= 0
		 || cacheFolder == null || cacheFolder.length() <= 0) {
			listener.onGettingFailed(new IllegalArgumentException("加载的图片缓存路径无效"));
			return;
		}
		
		String recordPath = cacheFolderPath + File.separator + cacheFolder;
		if (!mImageCaches.containsKey(recordPath)) {
			mTargetImageCache = new ImageCache(imageURL, lastModifiedTime, cacheFolderPath, cacheFolder, mExecutorService, mContext);
			mImageCaches.put(recordPath, mTargetImageCache);
		} else {
			mTargetImageCache = mImageCaches.get(recordPath);
			mTargetImageCache.setUpdatedTime(lastModifiedTime);
		}
		
		synchronized(this) {
			if (mCancel) {
				mCancel = false;
				return;
			}
		} 
		mTargetImageCache.getCachedImage(listener, targetWidth);
	}
	
	/**
	 * On an existing entry the clipper is replaced, so later requests for that folder use the
	 * clipper passed most recently.
	 */
	public void getCachedImage(String imageURL, Date lastModifiedTime, String cacheFolderPath, String cacheFolder, ImageClip imageClipper, ImageCache.OnCachedImageGotListener listener, int targetWidth) {
		mCancel = false;
		
		if (listener == null) throw new NullPointerException("listener无效");
		if (cacheFolderPath == null || cacheFolderPath.length() <= 0
		 || cacheFolder == null || cacheFolder.length() <= 0) {
			listener.onGettingFailed(new IllegalArgumentException("加载的图片缓存路径无效"));
			return;
		}
		
		String recordPath = cacheFolderPath + File.separator + cacheFolder;
		if (!mImageCaches.containsKey(recordPath)) {
			mTargetImageCache = new ImageCache(imageURL, lastModifiedTime, cacheFolderPath, cacheFolder, mExecutorService, mContext, imageClipper);
			mImageCaches.put(recordPath, mTargetImageCache);
		} else {
			mTargetImageCache = mImageCaches.get(recordPath);
			mTargetImageCache.setUpdatedTime(lastModifiedTime);
			mTargetImageCache.setImageClipper(imageClipper);
		}
		
		synchronized(this) {
			if (mCancel) {
				mCancel = false;
				return;
			}
		} 
		mTargetImageCache.getCachedImage(listener, targetWidth);
	}
	
	/**
	 * Same flow, passing no size to the entry.
	 */
	public void getCachedImage(String imageURL, Date lastModifiedTime, String cacheFolderPath, String cacheFolder, ImageCache.OnCachedImageGotListener listener) {
		mCancel = false;
		
		if (listener == null) throw new NullPointerException("listener无效");
		if (cacheFolderPath == null || cacheFolderPath.length() <= 0
		 || cacheFolder == null || cacheFolder.length() <= 0) {
			listener.onGettingFailed(new IllegalArgumentException("加载的图片缓存路径无效"));
			return;
		}
		
		String recordPath = cacheFolderPath + File.separator + cacheFolder;
		if (!mImageCaches.containsKey(recordPath)) {
			mTargetImageCache = new ImageCache(imageURL, lastModifiedTime, cacheFolderPath, cacheFolder, mExecutorService, mContext);
			mImageCaches.put(recordPath, mTargetImageCache);
		} else {
			mTargetImageCache = mImageCaches.get(recordPath);
			mTargetImageCache.setUpdatedTime(lastModifiedTime);
		}
		
		synchronized(this) {
			if (mCancel) {
				mCancel = false;
				return;
			}
		} 
		mTargetImageCache.getCachedImage(listener);
	}
	
	/**
	 * Clipper variant without a target width.
	 */
	public void getCachedImage(String imageURL, Date lastModifiedTime, String cacheFolderPath, String cacheFolder, ImageClip imageClipper, ImageCache.OnCachedImageGotListener listener) {
		mCancel = false;
		
		if (listener == null) throw new NullPointerException("listener无效");
		if (cacheFolderPath == null || cacheFolderPath.length() <= 0
		 || cacheFolder == null || cacheFolder.length() <= 0) {
			listener.onGettingFailed(new IllegalArgumentException("加载的图片缓存路径无效"));
			return;
		}
		
		String recordPath = cacheFolderPath + File.separator + cacheFolder;
		if (!mImageCaches.containsKey(recordPath)) {
			mTargetImageCache = new ImageCache(imageURL, lastModifiedTime, cacheFolderPath, cacheFolder, mExecutorService, mContext, imageClipper);
			mImageCaches.put(recordPath, mTargetImageCache);
		} else {
			mTargetImageCache = mImageCaches.get(recordPath);
			mTargetImageCache.setUpdatedTime(lastModifiedTime);
			mTargetImageCache.setImageClipper(imageClipper);
		}
		
		synchronized(this) {
			if (mCancel) {
				mCancel = false;
				return;
			}
		} 
		mTargetImageCache.getCachedImage(listener);
	}
	
	/**
	 * Unlike getCachedImage, a bad path throws here; a folder with no entry is a no-op.
	 */
	public void removeOnGotListener(String cacheFolderPath, String cacheFolder, ImageCache.OnCachedImageGotListener listener) {
		if (cacheFolderPath == null || cacheFolderPath.length() <= 0
		 || cacheFolder == null || cacheFolder.length() <= 0) {
			throw new IllegalArgumentException("加载的图片缓存路径无效");
		}
		
		String recordPath = cacheFolderPath + File.separator + cacheFolder;
		mTargetImageCache = mImageCaches.get(recordPath);
		if (mTargetImageCache != null) {
			mTargetImageCache.removeOnGotListener(listener);
		}
	}
	
	/**
	 * Returns false when no entry exists for the folder.
	 */
	public boolean isListening(String cacheFolderPath, String cacheFolder, ImageCache.OnCachedImageGotListener listener) {
		if (cacheFolderPath == null || cacheFolderPath.length() <= 0
		 || cacheFolder == null || cacheFolder.length() <= 0) {
			throw new IllegalArgumentException("加载的图片缓存路径无效");
		}
		
		String recordPath = cacheFolderPath + File.separator + cacheFolder;
		mTargetImageCache = mImageCaches.get(recordPath);
		return mTargetImageCache == null ? false : mTargetImageCache.isListening(listener);
	}
	
	/**
	 * Quits only that folder's entry; the entry stays in the map and mCancel is left untouched.
	 */
	public void quit(String cacheFolderPath, String cacheFolder) {
		if (cacheFolderPath == null || cacheFolderPath.length() <= 0
		 || cacheFolder == null || cacheFolder.length() <= 0) {
			throw new IllegalArgumentException("加载的图片缓存路径无效");
		}
		
		String recordPath = cacheFolderPath + File.separator + cacheFolder;
		mTargetImageCache = mImageCaches.get(recordPath);
		if (mTargetImageCache != null) {
			mTargetImageCache.quit();
		}
	}
	
	public void quit() {
		
		synchronized(this) {
			// Cancels any request that is between its entry lookup and its forward.
			mCancel = true;
		}
		
		// The keySet view is weakly consistent, so entries added during the loop may or may not be
		// quit.
		Set<String> imageCacheKeySet = mImageCaches.keySet();
		if (imageCacheKeySet != null && imageCacheKeySet.size() > 0) {
			Iterator<String> iterator = imageCacheKeySet.iterator();
			while(iterator.hasNext()) {
				// The null check covers a key whose entry is gone by the time get runs.
				ImageCache imageCache = mImageCaches.get(iterator.next());
				if (imageCache != null) {
					imageCache.quit();
				}
			}
		}
	}
	
	/**
	 * quit() runs first, so entries are stopped before each one is released.
	 */
	public void release() {
		quit();
		Set<String> imageCacheKeySet = mImageCaches.keySet();
		if (imageCacheKeySet != null && imageCacheKeySet.size() > 0) {
			Iterator<String> iterator = imageCacheKeySet.iterator();
			while(iterator.hasNext()) {
				ImageCache imageCache = mImageCaches.get(iterator.next());
				if (imageCache != null) {
					imageCache.release();
				}
			}
			// A pool supplied through the two-argument constructor stays running, because it
			// belongs to the caller.
			if (mInternalExecutorService != null) {
				mInternalExecutorService.shutdown();
			}
			return;
		}
	}

}
