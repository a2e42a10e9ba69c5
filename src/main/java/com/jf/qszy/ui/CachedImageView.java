/*
 * Shows an image that ImagesCache supplies for a directory-and-file key, and switches the
 * inherited loading, loaded and failed states around the request. Every loadUrlImage overload
 * checks that both key parts are non-empty and differ from the key already held. It then
 * unregisters the previous cache callback through removeListening, stores the new key and the
 * caller's listener, builds a callback and hands it to the cache with whatever width, sizing or
 * clip options that overload takes. setImagesCache has to be called first, because an accepted
 * load uses the cache without a null check. The held key is never cleared, so asking again for the
 * same file is skipped.
 */
package com.jf.qszy.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jf.qszy.image.ImageCache;
import com.jf.qszy.image.ImageClip;
import com.jf.qszy.image.ImagesCache;

import java.util.Date;

/** 应用层路径图片载入控件 
 * */
public class CachedImageView extends LoadingImageView 
{
	/**
	 * Null until setImagesCache is called; every load overload and removeListening use it.
	 */
	private com.jf.qszy.image.ImagesCache mImagesCache = null;
	/**
	 * Directory and file name of the last accepted load; together they form the key that each new
	 * request is compared against and that is used to unregister the callback.
	 */
	private String mCurFileDirPath = null;
	private String mCurFileName = null;
	/**
	 * Callback currently registered with the cache, kept so removeListening can pass the same
	 * instance back when a new key replaces it.
	 */
	private ImageCache.OnCachedImageGotListener mImageGotListener = null;
	/**
	 * The callbacks read this field when they run rather than capturing the argument, so a pending
	 * callback notifies whichever listener the latest accepted load stored.
	 */
	private OnImageLoadedListener mOnImageLoadedListener = null;
	
	/**
	 * onLoaded also fires when the cache delivers a null drawable; onLoadFailed carries either the
	 * cache's failure or an exception raised while showing the result.
	 */
	public interface OnImageLoadedListener
	{
		public void onLoaded(CachedImageView civ);
		public void onLoadFailed(Exception ex);
	}
	
	public CachedImageView(Context context) 
	{
		super(context);
	}

	public CachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CachedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Null is rejected with NullPointerException, so once set the field never returns to null.
	 */
	public void setImagesCache(ImagesCache imagesCache)
	{
		if(imagesCache != null)
			mImagesCache = imagesCache;
		else
			throw new NullPointerException("imagesCache无效");
	}
	
	/**
	 * The request is sent, and the loading state shown, only when both path parts are non-empty
	 * and differ from the current key. When they are empty, or name the same file as the current
	 * key, the view keeps what it shows.
	 */
	public void loadUrlImage(String imageUrl, Date imageUpdatedTime, String imageDirPath, 
			String imageFileName, int width, boolean sizing,
			OnImageLoadedListener loadedListener)
	{
		if( imageDirPath != null && imageDirPath.length() > 0 &&
			imageFileName != null && imageFileName.length() > 0 &&
			(!imageDirPath.equals(mCurFileDirPath) || !imageFileName.equals(mCurFileName) ) ) 
		{
			showLoading();
			
			// Must run before the key fields are overwritten, because it finds the registration by
			// the old directory, file name and callback.
			removeListening();
			mCurFileDirPath = imageDirPath;
			mCurFileName = imageFileName;
			mOnImageLoadedListener = loadedListener;
			
			mImageGotListener = new ImageCache.OnCachedImageGotListener() 
			{
				public void onGot(final BitmapDrawable bmpDrawable, boolean isFromRawCache)
				{
					try
					{
						// A null drawable still counts as loaded: the view shows its empty state
						// and the caller's onLoaded runs.
						if(bmpDrawable == null )
							showNothingLoaded();
						else
						{
							// isFromRawCache picks the display: true shows the image directly,
							// false goes through showLoadedWithAnim.
							if(isFromRawCache)
							{
								setImage(bmpDrawable);
								showLoaded();
							}
							else
							{
								setImage(bmpDrawable);
								showLoadedWithAnim();
							}
						}
						if(mOnImageLoadedListener != null)
							mOnImageLoadedListener.onLoaded(CachedImageView.this);
					}
					catch(Exception ex)
					{
						if(mOnImageLoadedListener != null)
							mOnImageLoadedListener.onLoadFailed(ex);
					}
					catch(Error er)
					{
						// The Error becomes an Exception that holds only its message, so
						// onLoadFailed loses the Error's type and stack trace.
						Exception ex = new Exception(er.getMessage());
						if(mOnImageLoadedListener != null)
							mOnImageLoadedListener.onLoadFailed(ex);
					}
				}
				
				
				public void onGettingFailed(Exception ex)
				{
					// The failed state is shown before the caller is told, and no retry is made
					// here.
					showLoadingFailed();
					if(mOnImageLoadedListener != null)
						mOnImageLoadedListener.onLoadFailed(ex);
				}
			};
			// The cache receives the callback field, so it must be assigned above; width and
			// sizing are passed through unchanged.
			mImagesCache.getCachedImage(imageUrl, imageUpdatedTime, mCurFileDirPath, mCurFileName, 
							mImageGotListener, width, sizing);
		}
	}
	
	/**
	 * Unlike the sizing overload, this one shows the loading state before the key check, so it
	 * appears even when the key is empty or repeated and no request is sent.
	 */
	public void loadUrlImage(String imageUrl, Date imageUpdatedTime, String imageDirPath, 
			String imageFileName, int width, OnImageLoadedListener loadedListener)
	{
		showLoading();
		if( imageDirPath != null && imageDirPath.length() > 0 &&
				imageFileName != null && imageFileName.length() > 0 &&
				(!imageDirPath.equals(mCurFileDirPath) || !imageFileName.equals(mCurFileName) ) ) 
		{
			removeListening();
			mCurFileDirPath = imageDirPath;
			mCurFileName = imageFileName;
			mOnImageLoadedListener = loadedListener;
			mImageGotListener = new ImageCache.OnCachedImageGotListener() 
			{
				public void onGot(final BitmapDrawable bmpDrawable, boolean isFromRawCache)
				{
					try
					{
						if(bmpDrawable == null )
							showNothingLoaded();
						else
						{
							if(isFromRawCache)
							{
								setImage(bmpDrawable);
								showLoaded();
							}
							else
							{
								setImage(bmpDrawable);
								showLoadedWithAnim();
							}
						}
						if(mOnImageLoadedListener != null)
							mOnImageLoadedListener.onLoaded(CachedImageView.this);
					}
					catch(Exception ex)
					{
						if(mOnImageLoadedListener != null)
							mOnImageLoadedListener.onLoadFailed(ex);
					}
					catch(Error er)
					{
						Exception ex = new Exception(er.getMessage());
						if(mOnImageLoadedListener != null)
							mOnImageLoadedListener.onLoadFailed(ex);
					}
				}
						
						
				public void onGettingFailed(Exception ex)
				{
					showLoadingFailed();
					if(mOnImageLoadedListener != null)
						mOnImageLoadedListener.onLoadFailed(ex);
				}
			};
			mImagesCache.getCachedImage(imageUrl, imageUpdatedTime, mCurFileDirPath, mCurFileName, 
							mImageGotListener, width);
		}
	}
	

	
	/**
	 * Clip variant that passes imageClip on to the cache; its callback has no try/catch, so an
	 * exception while showing the result leaves onGot instead of reaching onLoadFailed.
	 */
	public void loadUrlImage(String imageUrl, Date imageUpdatedTime, String imageDirPath, 
							String imageFileName, com.jf.qszy.image.ImageClip imageClip, 
							int width, OnImageLoadedListener loadedListener)
	{
		showLoading();
		if( imageDirPath != null && imageDirPath.length() > 0 &&
			imageFileName != null && imageFileName.length() > 0 &&
			(!imageDirPath.equals(mCurFileDirPath) || !imageFileName.equals(mCurFileName) ) ) 
		{
			removeListening();
			mCurFileDirPath = imageDirPath;
			mCurFileName = imageFileName;
			mOnImageLoadedListener = loadedListener;
			mImageGotListener = new ImageCache.OnCachedImageGotListener() 
			{
				public void onGot(final BitmapDrawable bmpDrawable, boolean isFromRawCache)
				{
					if(bmpDrawable == null )
						showNothingLoaded();
					else
					{
						// The animation depends on whether the inner image view already holds a
						// drawable, not on isFromRawCache: the first image is animated and a
						// replacement is shown directly.
						Drawable curImage = mIVImage.getDrawable();
						if(curImage != null  )
						{
								setImage(bmpDrawable);
								showLoaded();
						}
						else
						{
								setImage(bmpDrawable);
						        showLoadedWithAnim();
						}
					}
					if(mOnImageLoadedListener != null)
						mOnImageLoadedListener.onLoaded(CachedImageView.this);
				}
				
				
				public void onGettingFailed(Exception ex)
				{
					showLoadingFailed();
					if(mOnImageLoadedListener != null)
						mOnImageLoadedListener.onLoadFailed(ex);
				}
			};
			mImagesCache.getCachedImage(imageUrl, imageUpdatedTime, imageDirPath, imageFileName, imageClip,
							mImageGotListener, width);
		}
	}
	
	public void loadUrlImage(String imageUrl, Date imageUpdatedTime, String imageDirPath, 
			String imageFileName, OnImageLoadedListener loadedListener)
	{
		showLoading();
		if( imageDirPath != null && imageDirPath.length() > 0 &&
			imageFileName != null && imageFileName.length() > 0 &&
			(!imageDirPath.equals(mCurFileDirPath) || !imageFileName.equals(mCurFileName) ) ) 
		{
			removeListening();
			mCurFileDirPath = imageDirPath;
			mCurFileName = imageFileName;
			mOnImageLoadedListener = loadedListener;
			
			mImageGotListener = new ImageCache.OnCachedImageGotListener() 
			{
				public void onGot(final BitmapDrawable bmpDrawable, boolean isFromRawCache)
				{
					try
					{
						if(bmpDrawable == null )
							showNothingLoaded();
						else
						{
							if(isFromRawCache)
							{
								setImage(bmpDrawable);
								showLoaded();
							}
							else
							{
								// A freshly fetched image is set without calling showLoaded or
								// showLoadedWithAnim, unlike in the other overloads.
								setImage(bmpDrawable);
							}
						}
						if(mOnImageLoadedListener != null)
							mOnImageLoadedListener.onLoaded(CachedImageView.this);
					}
					catch(Exception ex)
					{
						if(mOnImageLoadedListener != null)
							mOnImageLoadedListener.onLoadFailed(ex);
					}
					catch(Error er)
					{
						Exception ex = new Exception(er.getMessage());
						if(mOnImageLoadedListener != null)
							mOnImageLoadedListener.onLoadFailed(ex);
					}
				}
						
						
				public void onGettingFailed(Exception ex)
				{
					showLoadingFailed();
					if(mOnImageLoadedListener != null)
						mOnImageLoadedListener.onLoadFailed(ex);
				}
			};
			mImagesCache.getCachedImage(imageUrl, imageUpdatedTime, mCurFileDirPath, mCurFileName,
							mImageGotListener);
		}
	}
	
	/**
	 * Clip variant without a width; its callback chooses the animation the same way as the
	 * clip-and-width overload.
	 */
	public void loadUrlImage(String imageUrl, Date imageUpdatedTime, String imageDirPath, 
			String imageFileName, com.jf.qszy.image.ImageClip imageClip,
		    OnImageLoadedListener loadedListener)
	{
		showLoading();
		if( imageDirPath != null && imageDirPath.length() > 0 &&
			imageFileName != null && imageFileName.length() > 0 &&
			(!imageDirPath.equals(mCurFileDirPath) || !imageFileName.equals(mCurFileName) ) ) 
		{
			removeListening();
			mCurFileDirPath = imageDirPath;
			mCurFileName = imageFileName;
			mOnImageLoadedListener = loadedListener;
			mImageGotListener = new ImageCache.OnCachedImageGotListener() 
			{
				public void onGot(final BitmapDrawable bmpDrawable, boolean isFromRawCache)
				{
					if(bmpDrawable == null )
						showNothingLoaded();
					else
					{
						Drawable curImage = mIVImage.getDrawable();
						if(curImage != null  )
						{
								setImage(bmpDrawable);
								showLoaded();
						}
						else
						{
								setImage(bmpDrawable);
						        showLoadedWithAnim();
						}
					}
					if(mOnImageLoadedListener != null)
						mOnImageLoadedListener.onLoaded(CachedImageView.this);
				}
				
				
				public void onGettingFailed(Exception ex)
				{
					showLoadingFailed();
					if(mOnImageLoadedListener != null)
						mOnImageLoadedListener.onLoadFailed(ex);
				}
			};
			mImagesCache.getCachedImage(imageUrl, imageUpdatedTime, imageDirPath, imageFileName, imageClip,
							mImageGotListener);
		}
	}
	
	/**
	 * Does nothing before a cache is set or before the first accepted load, and it leaves the key
	 * fields unchanged.
	 */
	public void removeListening()
	{
		if(mImagesCache != null && mCurFileDirPath != null && mCurFileDirPath.length() > 0 && 
				mCurFileName != null && mCurFileName.length() > 0 && mImageGotListener != null)
			mImagesCache.removeOnGotListener(mCurFileDirPath, mCurFileName, mImageGotListener);
	}

}
