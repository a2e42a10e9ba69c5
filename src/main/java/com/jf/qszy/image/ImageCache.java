/*
 * Supplies one image to queued listeners, taking it from a soft-referenced copy in memory, from a
 * decoded local file, or from a network fetch. The choice is made by comparing mUpdatedTime with
 * the time FileUpdatedTimes recorded for the file, or with the file's last-modified time when no
 * time is recorded. Each getCachedImage call adds its listener to a shared list. It then starts a
 * decode or fetch task on the executor only when no task of that kind is in progress; mDecoding,
 * mGetting and their futures act as that gate. The two AccessHandler fields take the results, keep
 * them as a CachedImage and, for fetched images, submit an ImageCacher task that writes the file.
 * Each dispatch calls every queued listener once and then empties the list. quit cancels the
 * running tasks, and release also recycles the held bitmap.
 */
package com.jf.qszy.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.jf.qszy.task.AccessHandler;
import com.jf.qszy.task.Executing;
import com.jf.qszy.task.Getting;
import com.jf.qszy.util.FileUpdatedTimes;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * 图片缓存
 *
 */
public class ImageCache
{
	/**
	 * 设置图片已经获取时的监听
	 *
	 */
	public interface OnCachedImageGotListener
	{
		/**
		 * 当图片获取时
		 * 
		 * @param image 图片
		 * @param cached 图片是否为缓存的图片
		 */
		public void onGot(BitmapDrawable image, boolean cached);

		/**
		 * 当获取图片失败时
		 * @param ex
		 */
		public void onGettingFailed(Exception ex);
	}

	/**
	 * 被缓存的图片url地址
	 */
	private String mCachedImageUrl = null;

	/**
	 * 获取到的缓存图片，使用软引用的目的是，方便系统进行内存释放
	 */
	private CachedImage mCachedImage = null;

	/**
	 * 图片缓存文件夹路径
	 */
	private String mCachedImageFileDirPath = null;

	/**
	 * 图片缓存文件名称
	 */
	private String mCachedImageFileName = null;

	/**
	 * 图片的上一次更新时间，通过它来更新本地图片
	 */
	private Date mUpdatedTime = null;

	/**
	 * 网络图片内容获取的客户端
	 */
	private ImageClient mClient = null;

	/**
	 * 图片解码器
	 */
	private ImageDecoder mDecoder = null;

	/**
	 * 缓存图片的缓存器
	 */
	private ImageCacher mCacher = null;

	/**
	 * 图片有效映射区域的裁决器
	 */
	private ImageClip mImageClipper = null;

	/**
	 * 线程池
	 */
	private ExecutorService mExecutorService = null;

	/**
	 * 图片获取任务，不为null表示正在获取
	 */
	private Getting<BitmapDrawable> mGetting = null;

	/**
	 * 图片解码任务，不为null表示正在解码
	 */
	private Getting<BitmapDrawable> mDecoding = null;

	/**
	 * 图片缓存任务
	 */
	private Executing mCaching = null;

	/**
	 * 图片获取任务的FUTURE
	 */
	private Future<?> mGettingFuture = null;

	/**
	 * 图片解码任务的Future
	 */
	private Future<?> mDecodingFuture = null;

	/**
	 * 图片缓存任务的Future
	 */
	private Future<?> mCachingFuture = null;

	/**
	 * 当前应用的Context
	 */
	private Context mContext = null;

	/**
	 * 文件更新时间的记录器
	 */
	private FileUpdatedTimes mFileUpdatedTimes = null;

	/**
	 * 图片获取事件的监听列表
	 */
	private List<OnCachedImageGotListener> mOnCachedImageGotListeners = null;

	/**
	 * 构造函数
	 * @param cachedImageUrl 被缓存的图片URL地址
	 * @param updatedTime 图片的上一次更新时间
	 * @param imageFileDirPath 图片缓存路径
	 * @param imageFileName 图片在本地缓存的名称
	 * @param executorService 线程池
	 * @param context 应用程序Context
	 */
	public ImageCache(String cachedImageUrl, Date updatedTime, String imageFileDirPath, String imageFileName, ExecutorService executorService, Context context)
	{
		// 判断线程池的有效性
		// 如果为Null，则异常
		if (executorService == null)
			throw new NullPointerException("executorService无效");
		// 判断上下文的有效性
		// 如果为Null，则异常
		if(context==null)
			throw new NullPointerException("context无效");
		// The URL may be null or empty; a request that then has no usable file or memory copy
		// answers every queued listener with onGot(null, false) instead of fetching.
		this.mCachedImageUrl = cachedImageUrl;
		// A null update time means any non-empty cached file is decoded as it is, and a held
		// memory copy is never refetched.
		this.mUpdatedTime = updatedTime;
		// The directory and the file name are joined with File.separator, and both must be
		// non-empty for the file to be read or written; if either is null or empty, this cache
		// works from memory and the network only.
		this.mCachedImageFileDirPath = imageFileDirPath;
		this.mCachedImageFileName = imageFileName;
		// The executor runs every decode, fetch and file-write task; quit only cancels their
		// futures and never shuts the executor down, so the caller still owns it.
		this.mExecutorService = executorService;
		this.mContext = context;
		// This one FileUpdatedTimes is later handed to the ImageCacher, so the time recorded when
		// a fetched image is written is the same value the freshness checks read back here.
		this.mFileUpdatedTimes = new FileUpdatedTimes(this.mContext);
		// 新建LIST，等待多个监听器
		this.mOnCachedImageGotListeners = new ArrayList<OnCachedImageGotListener>();
	}

	/**
	 * 构造函数
	 * @param cachedImageUrl 被缓存的图片URL地址
	 * @param updatedTime 图片的上一次更新时间
	 * @param imageFileDirPath 图片缓存路径
	 * @param imageFileName 图片在本地缓存的名称
	 * @param executorService 线程池
	 * @param context 应用程序Context
	 * @param imageAreaJudge 图片映射区域的裁决器
	 */
	public ImageCache(String cachedImageUrl, Date updatedTime, String imageFileDirPath, String imageFileName, ExecutorService executorService, Context context, ImageClip imageAreaJudge)
	{
		// Delegating keeps the null checks and the listener list in one place; the clipper may be
		// null and can be set later.
		this(cachedImageUrl, updatedTime, imageFileDirPath, imageFileName, executorService, context);
		// 存储图片有效映射区域的裁决器
		this.mImageClipper = imageAreaJudge;
	}

	/**
	 * 设置更新时间
	 * @param updatedTime 更新时间
	 */
	public void setUpdatedTime(Date updatedTime)
	{
		// Only later requests see the new time. If it is later than the time recorded for the
		// cached file, the next request refetches instead of decoding, and the fetch handler
		// passes this value to the cacher when it writes the file.
		this.mUpdatedTime = updatedTime;
	}

	/**
	 * 设置图片有效映射区域的裁决器
	 * @param imageAreaJudge 图片有效映射区域的裁决器
	 */
	public void setImageClipper(ImageClip imageAreaJudge)
	{
		// The clipper is copied into the client only when a fetch starts, so a change affects
		// fetches started afterwards and not one already running.
		this.mImageClipper = imageAreaJudge;
	}

	/**
	 * 获取图片
	 * @param listener 结果监听
	 * @param imageSize 图片的宽度
	 * @param imageSizeChanging 图片的大小是否可以更改
	 */
	public void getCachedImage(OnCachedImageGotListener listener, int imageSize, boolean imageSizeChanging)
	{
		// 监听不可为空
		if (listener == null)
			throw new NullPointerException("listener无效");
		// 加入监听列表
		this.mOnCachedImageGotListeners.add(listener);
		// 如果当前没有持有图片，或者图片被回收
		if (this.mCachedImage == null || this.mCachedImage.isReleased())
		{
			// This branch runs only when no live bitmap is held. The file is used when it is
			// non-empty and not older than mUpdatedTime. For example, with an update time of 1000
			// ms and a recorded time of 900, 1000 <= 900 fails and the code falls through to a
			// fetch; with a recorded time of 1200 the file is decoded. If a decode is already
			// running, the listener only waits in the list for that decode's result.
			if (this.mCachedImageFileDirPath != null && this.mCachedImageFileDirPath.length() > 0 &&
				this.mCachedImageFileName != null && this.mCachedImageFileName.length() > 0)
			{
				// 获取图片文件路径
				String tempCachedImageFileString = this.mCachedImageFileDirPath + File.separator + this.mCachedImageFileName;
				// 获取图片文件
				File tempCachedImageFile = new File(tempCachedImageFileString);
				// 获取图片文件对应文件的更新时间
				Date tempUpdatedTime = this.mFileUpdatedTimes.getUpdatedTime(tempCachedImageFileString);
				// 如果图片文件存在，长度大于0，同时，更新时间不在图片文件更新时间之后
				// 则从文件返回图片，而不从网络返回
				if (tempCachedImageFile.exists() && tempCachedImageFile.length() > 0 &&
					(this.mUpdatedTime == null ||
						// 记录的更新时间存在，并且更新时间不在记录的更新时间之后
						(tempUpdatedTime != null && this.mUpdatedTime.getTime() <= tempUpdatedTime.getTime()) ||
						// 没有记录时，更新时间不在文件的修改时间之后
						(tempUpdatedTime == null && this.mUpdatedTime.getTime() <= tempCachedImageFile.lastModified())))
				{
					// 如果当前没有获取，或者获取任务已经完成
					// 解码图片，返回图片
					if (this.mDecoding == null && (this.mDecodingFuture == null || this.mDecodingFuture.isDone() || this.mDecodingFuture.isCancelled()))
					{
						// 新建解码器
						if (this.mDecoder == null)
							this.mDecoder = new ImageDecoder();
						// 设置解码文件的地址
						this.mDecoder.setFilePath(tempCachedImageFileString);
						// 设置最大宽度
						this.mDecoder.setSize(imageSize);
						// 设置图片的大小是否可以更改
						this.mDecoder.setSizeChanging(imageSizeChanging);
						// 新建解码任务
						this.mDecoding = new Getting<BitmapDrawable>(this.mDecoder, this.mDecodedImageHandler);
						// 执行解码任务
						this.mDecodingFuture = this.mExecutorService.submit(this.mDecoding);
					}
					// 解码退出
					return;
				}
			}
			// 如果当前没有获取，或者获取任务已经完成
			if (this.mGetting == null && (this.mGettingFuture == null || this.mGettingFuture.isDone() || this.mGettingFuture.isCancelled()))
			{
				// Reached when the file is missing, empty or stale. If a fetch is already running,
				// nothing starts and the listener waits for that fetch. With no URL, onGot(null,
				// false) fires at once on the calling thread for every queued listener, and the
				// list is emptied.
				if (this.mCachedImageUrl != null && this.mCachedImageUrl.length() > 0)
				{
					// 新建网络图片请求客户端
					if (this.mClient == null)
						this.mClient = new ImageClient();
					// 设置图片的宽度
					this.mClient.setWidth(imageSize);
					// 设置要获取的图片的地址
					this.mClient.setUrl(this.mCachedImageUrl);
					// 设置获取到的图片有效映射区域
					this.mClient.setClipper(this.mImageClipper);
					// 新建获取任务
					this.mGetting = new Getting<BitmapDrawable>(this.mClient, this.mGotImageHandler);
					// 设置图片的获取和执行任务
					this.mGettingFuture = this.mExecutorService.submit(this.mGetting);
				}
				else
				{
					// 当图片url地址为空时，直接执行图片获取的完成事件
					this.dispatchGotEvent(null, false);
				}
			}
		}
		else
		{
			// 当图片地址和缓存文件都有效时，检查图片是否需要重新获取
			if (this.mCachedImageUrl != null && this.mCachedImageUrl.length() > 0 &&
				this.mCachedImageFileDirPath != null && this.mCachedImageFileDirPath.length() > 0 &&
				this.mCachedImageFileName != null && this.mCachedImageFileName.length() > 0)
			{
				// 获取图片文件路径
				String tempCachedImageFileString = this.mCachedImageFileDirPath + File.separator + this.mCachedImageFileName;
				// 获取图片文件对象
				File tempCachedImageFile = new File(tempCachedImageFileString);
				// 获取本次图片缓存文件记录的更新时间
				Date tempUpdatedTime = this.mFileUpdatedTimes.getUpdatedTime(this.mCachedImageFileDirPath + File.separator + this.mCachedImageFileName);
				// 如果文件存在，并且更新时间在记录的更新时间之后，
				// 或者没有记录时，更新时间在文件的最后一次修改时间之后
				// 则重新获取
				if (tempCachedImageFile.exists() && this.mUpdatedTime != null &&
					((tempUpdatedTime != null && this.mUpdatedTime.getTime() > tempUpdatedTime.getTime()) ||
						(tempUpdatedTime == null && this.mUpdatedTime.getTime() > tempCachedImageFile.lastModified())))
				{
					// 如果当前没有获取，或者获取任务已经完成
					if (this.mGetting == null && (this.mGettingFuture == null || this.mGettingFuture.isDone() || this.mGettingFuture.isCancelled()))
					{
						// 新建网络图片请求客户端
						if (this.mClient == null)
							this.mClient = new ImageClient();
						// 设置图片的宽度
						this.mClient.setWidth(imageSize);
						// 设置要获取的图片的地址
						this.mClient.setUrl(this.mCachedImageUrl);
						// 设置网络图片有效映射区域的裁决器
						this.mClient.setClipper(this.mImageClipper);
						// 新建获取任务
						this.mGetting = new Getting<BitmapDrawable>(this.mClient, this.mGotImageHandler);
						// 设置图片的获取和执行任务
						this.mGettingFuture = this.mExecutorService.submit(this.mGetting);
					}
					// 获取退出
					return;
				}
			}
			// 直接返回内存中缓存的图片
			this.dispatchGotEvent(this.mCachedImage.get(), true);
		}
	}

	/**
	 * 获取图片
	 * @param listener 结果监听
	 * @param imageSize 图片的宽度
	 */
	public void getCachedImage(OnCachedImageGotListener listener, int imageSize)
	{
		// 监听不可为空
		if (listener == null)
			throw new NullPointerException("listener无效");
		// 加入监听列表
		this.mOnCachedImageGotListeners.add(listener);
		// 如果当前没有持有图片，或者图片被回收
		if (this.mCachedImage == null || this.mCachedImage.isReleased())
		{
			// Same freshness rule as the overload that takes a size flag, but only the size is set
			// here; the decoder instance is reused, so its size-changing flag stays as an earlier
			// call left it.
			if (this.mCachedImageFileDirPath != null && this.mCachedImageFileDirPath.length() > 0 &&
				this.mCachedImageFileName != null && this.mCachedImageFileName.length() > 0)
			{
				// 获取图片文件路径
				String tempCachedImageFileString = this.mCachedImageFileDirPath + File.separator + this.mCachedImageFileName;
				// 获取图片文件
				File tempCachedImageFile = new File(tempCachedImageFileString);
				// 获取图片文件对应文件的更新时间
				Date tempUpdatedTime = this.mFileUpdatedTimes.getUpdatedTime(tempCachedImageFileString);
				// 如果图片文件存在，长度大于0，同时，更新时间不在图片文件更新时间之后
				// 则从文件返回图片，而不从网络返回
				if (tempCachedImageFile.exists() && tempCachedImageFile.length() > 0 &&
					(this.mUpdatedTime == null ||
						// 记录的更新时间存在，并且更新时间不在记录的更新时间之后
						(tempUpdatedTime != null && this.mUpdatedTime.getTime() <= tempUpdatedTime.getTime()) ||
						// 没有记录时，更新时间不在文件的修改时间之后
						(tempUpdatedTime == null && this.mUpdatedTime.getTime() <= tempCachedImageFile.lastModified())))
				{
					// 如果当前没有获取，或者获取任务已经完成
					// 解码图片，返回图片
					if (this.mDecoding == null && (this.mDecodingFuture == null || this.mDecodingFuture.isDone() || this.mDecodingFuture.isCancelled()))
					{
						// 新建解码器
						if (this.mDecoder == null)
							this.mDecoder = new ImageDecoder();
						// 设置最大宽度
						this.mDecoder.setSize(imageSize);
						// 设置解码文件的地址
						this.mDecoder.setFilePath(tempCachedImageFileString);
						// 新建解码任务
						this.mDecoding = new Getting<BitmapDrawable>(this.mDecoder, this.mDecodedImageHandler);
						// 执行解码任务
						this.mDecodingFuture = this.mExecutorService.submit(this.mDecoding);
					}
					// 解码退出
					return;
				}
			}
			// 如果当前没有获取，或者获取任务已经完成
			if (this.mGetting == null && (this.mGettingFuture == null || this.mGettingFuture.isDone() || this.mGettingFuture.isCancelled()))
			{
				// The width set here stays on the reused client and also applies to later fetches
				// from the overload without a size.
				if (this.mCachedImageUrl != null && this.mCachedImageUrl.length() > 0)
				{
					// 新建网络图片请求客户端
					if (this.mClient == null)
						this.mClient = new ImageClient();
					// 设置图片的宽度
					this.mClient.setWidth(imageSize);
					// 设置要获取的图片的地址
					this.mClient.setUrl(this.mCachedImageUrl);
					// 设置获取到的图片有效映射区域
					this.mClient.setClipper(this.mImageClipper);
					// 新建获取任务
					this.mGetting = new Getting<BitmapDrawable>(this.mClient, this.mGotImageHandler);
					// 设置图片的获取和执行任务
					this.mGettingFuture = this.mExecutorService.submit(this.mGetting);
				}
				else
				{
					// 当图片url地址为空时，直接执行图片获取的完成事件
					this.dispatchGotEvent(null, false);
				}
			}
		}
		else
		{
			// 当图片地址和缓存文件都有效时，检查图片是否需要重新获取
			if (this.mCachedImageUrl != null && this.mCachedImageUrl.length() > 0 &&
				this.mCachedImageFileDirPath != null && this.mCachedImageFileDirPath.length() > 0 &&
				this.mCachedImageFileName != null && this.mCachedImageFileName.length() > 0)
			{
				// 获取图片文件路径
				String tempCachedImageFileString = this.mCachedImageFileDirPath + File.separator + this.mCachedImageFileName;
				// 获取图片文件对象
				File tempCachedImageFile = new File(tempCachedImageFileString);
				// 获取本次图片缓存文件记录的更新时间
				Date tempUpdatedTime = this.mFileUpdatedTimes.getUpdatedTime(tempCachedImageFileString);
				// 如果文件存在，并且更新时间在记录的更新时间之后，
				// 或者没有记录时，更新时间在文件的最后一次修改时间之后
				// 则重新获取
				if (tempCachedImageFile.exists() && this.mUpdatedTime != null &&
					((tempUpdatedTime != null && this.mUpdatedTime.getTime() > tempUpdatedTime.getTime()) ||
						(tempUpdatedTime == null && this.mUpdatedTime.getTime() > tempCachedImageFile.lastModified())))
				{
					// 如果当前没有获取，或者获取任务已经完成
					if (this.mGetting == null && (this.mGettingFuture == null || this.mGettingFuture.isDone() || this.mGettingFuture.isCancelled()))
					{
						// 新建网络图片请求客户端
						if (this.mClient == null)
							this.mClient = new ImageClient();
						// 设置图片的宽度
						this.mClient.setWidth(imageSize);
						// 设置要获取的图片的地址
						this.mClient.setUrl(this.mCachedImageUrl);
						// 设置网络图片有效映射区域的裁决器
						this.mClient.setClipper(this.mImageClipper);
						// 新建获取任务
						this.mGetting = new Getting<BitmapDrawable>(this.mClient, this.mGotImageHandler);
						// 设置图片的获取和执行任务
						this.mGettingFuture = this.mExecutorService.submit(this.mGetting);
					}
					// 获取退出
					return;
				}
			}
			// 直接返回内存中缓存的图片
			this.dispatchGotEvent(this.mCachedImage.get(), true);
		}
	}

	/**
	 * 获取图片
	 * @param listener 结果监听
	 */
	public void getCachedImage(OnCachedImageGotListener listener)
	{
		// 监听不可为空
		if (listener == null)
			throw new NullPointerException("listener无效");
		// 加入监听列表
		this.mOnCachedImageGotListeners.add(listener);
		// 如果当前没有持有图片，或者图片被回收
		if (this.mCachedImage == null || this.mCachedImage.isReleased())
		{
			// This overload sets no size on the reused decoder or client, so a decode or fetch
			// runs with whatever size an earlier call set, or with the object's initial setting if
			// no earlier call set one.
			if (this.mCachedImageFileDirPath != null && this.mCachedImageFileDirPath.length() > 0 &&
				this.mCachedImageFileName != null && this.mCachedImageFileName.length() > 0)
			{
				// 获取图片文件路径
				String tempCachedImageFileString = this.mCachedImageFileDirPath + File.separator + this.mCachedImageFileName;
				// 获取图片文件
				File tempCachedImageFile = new File(tempCachedImageFileString);
				// 获取图片文件对应文件的更新时间
				Date tempUpdatedTime = this.mFileUpdatedTimes.getUpdatedTime(tempCachedImageFileString);
				// 如果图片文件存在，长度大于0，同时，更新时间不在图片文件更新时间之后
				// 则从文件返回图片，而不从网络返回
				if (tempCachedImageFile.exists() && tempCachedImageFile.length() > 0 &&
					(this.mUpdatedTime == null ||
						// 记录的更新时间存在，并且更新时间不在记录的更新时间之后
						(tempUpdatedTime != null && this.mUpdatedTime.getTime() <= tempUpdatedTime.getTime()) ||
						// 没有记录时，更新时间不在文件的修改时间之后
						(tempUpdatedTime == null && this.mUpdatedTime.getTime() <= tempCachedImageFile.lastModified())))
				{
					// 如果当前没有获取，或者获取任务已经完成
					// 解码图片，返回图片
					if (this.mDecoding == null && (this.mDecodingFuture == null || this.mDecodingFuture.isDone() || this.mDecodingFuture.isCancelled()))
					{
						// 新建解码器
						if (this.mDecoder == null)
							this.mDecoder = new ImageDecoder();
						// 设置解码文件的地址
						this.mDecoder.setFilePath(tempCachedImageFileString);
						// 新建解码任务
						this.mDecoding = new Getting<BitmapDrawable>(this.mDecoder, this.mDecodedImageHandler);
						// 执行解码任务
						this.mDecodingFuture = this.mExecutorService.submit(this.mDecoding);
					}
					// 解码退出
					return;
				}
			}
			// 如果当前没有获取，或者获取任务已经完成
			if (this.mGetting == null && (this.mGettingFuture == null || this.mGettingFuture.isDone() || this.mGettingFuture.isCancelled()))
			{
				// Apart from the missing width, this matches the sized overloads: a held copy is
				// returned from memory unless the file exists and mUpdatedTime is newer than its
				// recorded or modified time, in which case a refetch is started and the listener
				// waits.
				if (this.mCachedImageUrl != null && this.mCachedImageUrl.length() > 0)
				{
					// 新建网络图片请求客户端
					if (this.mClient == null)
						this.mClient = new ImageClient();
					// 设置要获取的图片的地址
					this.mClient.setUrl(this.mCachedImageUrl);
					// 设置获取到的图片有效映射区域
					this.mClient.setClipper(this.mImageClipper);
					// 新建获取任务
					this.mGetting = new Getting<BitmapDrawable>(this.mClient, this.mGotImageHandler);
					// 设置图片的获取和执行任务
					this.mGettingFuture = this.mExecutorService.submit(this.mGetting);
				}
				else
				{
					// 当图片url地址为空时，直接执行图片获取的完成事件
					this.dispatchGotEvent(null, false);
				}
			}
		}
		else
		{
			// 当图片地址和缓存文件都有效时，检查图片是否需要重新获取
			if (this.mCachedImageUrl != null && this.mCachedImageUrl.length() > 0 &&
				this.mCachedImageFileDirPath != null && this.mCachedImageFileDirPath.length() > 0 &&
				this.mCachedImageFileName != null && this.mCachedImageFileName.length() > 0)
			{
				// 获取图片文件路径
				String tempCachedImageFileString = this.mCachedImageFileDirPath + File.separator + this.mCachedImageFileName;
				// 获取图片文件对象
				File tempCachedImageFile = new File(tempCachedImageFileString);
				// 获取本次图片缓存文件记录的更新时间
				Date tempUpdatedTime = this.mFileUpdatedTimes.getUpdatedTime(tempCachedImageFileString);
				// 如果文件存在，并且更新时间在记录的更新时间之后，
				// 或者没有记录时，更新时间在文件的最后一次修改时间之后
				// 则重新获取
				if (tempCachedImageFile.exists() && this.mUpdatedTime != null &&
					((tempUpdatedTime != null && this.mUpdatedTime.getTime() > tempUpdatedTime.getTime()) ||
						(tempUpdatedTime == null && this.mUpdatedTime.getTime() > tempCachedImageFile.lastModified())))
				{
					// 如果当前没有获取，或者获取任务已经完成
					if (this.mGetting == null && (this.mGettingFuture == null || this.mGettingFuture.isDone() || this.mGettingFuture.isCancelled()))
					{
						// 新建网络图片请求客户端
						if (this.mClient == null)
							this.mClient = new ImageClient();
						// 设置要获取的图片的地址
						this.mClient.setUrl(this.mCachedImageUrl);
						// 设置网络图片有效映射区域的裁决器
						this.mClient.setClipper(this.mImageClipper);
						// 新建获取任务
						this.mGetting = new Getting<BitmapDrawable>(this.mClient, this.mGotImageHandler);
						// 设置图片的获取和执行任务
						this.mGettingFuture = this.mExecutorService.submit(this.mGetting);
					}
					// 获取退出
					return;
				}
			}
			// 直接返回内存中缓存的图片
			this.dispatchGotEvent(this.mCachedImage.get(), true);
		}
	}

	/**
	 * 移除监听
	 * @param listener 结果监听
	 */
	public void removeOnGotListener(OnCachedImageGotListener listener)
	{
		// 移除监听
		if (this.mOnCachedImageGotListeners.contains(listener))
		{
			// 移除监听
			this.mOnCachedImageGotListeners.remove(listener);
			// 当监听列表个数 <= 0
			if (this.mOnCachedImageGotListeners.size() <= 0)
				// 退出业务
				this.quit();
		}
	}

	/**
	 * 当前监听列表中，是否有输入的对象
	 */
	public boolean isListening(OnCachedImageGotListener listener)
	{
		// contains uses equals, so this is identity unless a listener overrides it; it returns
		// false once a dispatch has emptied the list, even for a listener that was just notified.
		return this.mOnCachedImageGotListeners.contains(listener);
	}

	/**
	 * 退出业务逻辑
	 */
	public void quit()
	{
		// 当图片缓存任务存在时
		if (this.mCachingFuture != null)
			// 退出图片缓存任务
			this.mCachingFuture.cancel(true);
		// cancel(true) only interrupts the worker thread, so the task's own quit is also called.
		// mCaching is left set, because the fetch handler quits and cancels any earlier caching
		// task itself before it starts a new one. quit does not empty the listener list, so queued
		// listeners stay queued until a later dispatch.
		if(this.mCaching!=null)
			// 终止业务逻辑
			this.mCaching.quit();
		// The cacher is kept after quit and reused, with new settings, by the next successful
		// fetch.
		if(this.mCacher!=null)
			// 退出缓存器
			this.mCacher.quit();
		// 当图片解码任务存在时
		if (this.mDecodingFuture != null)
			// 退出图片解码任务
			this.mDecodingFuture.cancel(true);
		// mDecoding and mGetting are set to null here, so a later request of the same kind starts
		// a new task even if the cancelled one never ran its handler.
		if(this.mDecoding!=null)
			// 终止业务逻辑
			this.mDecoding.quit();
		this.mDecoding = null;
		// The decoder is quit but not cleared; the next decode request sets a new path and reuses
		// this same instance.
		if(this.mDecoder!=null)
			// 退出解码器
			this.mDecoder.quit();
		// 当图片获取任务存在时
		if (this.mGettingFuture != null)
			// 退出图片获取任务
			this.mGettingFuture.cancel(true);
		if(this.mGetting!=null)
			// 终止业务逻辑
			this.mGetting.quit();
		this.mGetting = null;
		// The client, like the decoder, stays assigned and is reused by the next fetch request;
		// only release also calls its release.
		if(this.mClient!=null)
			// 退出客户端
			this.mClient.quit();
	}

	/**
	 * 释放当前对象的所有引用
	 */
	public void release()
	{
		// 退出业务逻辑
		this.quit();
		// 释放网络图片请求客户端
		if (this.mClient != null)
			this.mClient.release();
		// 如果缓存图片存在
		if (this.mCachedImage != null)
		{
			// 释放系统级图片
			this.mCachedImage.release();
			// 释放软引用
			this.mCachedImage = null;
		}
	}

	/**
	 * 派发图片获取结果事件
	 * @param image 获取到的图片
	 * @param cached 图片是否为缓存的图片
	 */
	private void dispatchGotEvent(BitmapDrawable image, boolean cached)
	{
		// 遍历监听列表
		for (OnCachedImageGotListener imageGotlistener : this.mOnCachedImageGotListeners)
		{
			// Each listener is called once per request and then dropped by the clear below; to get
			// another image it must call getCachedImage again. A listener must not call
			// getCachedImage or removeOnGotListener from inside onGot, because changing the
			// ArrayList during this for-each throws ConcurrentModificationException.
			if (imageGotlistener != null)
			{
				// 当图片获取结束时
				imageGotlistener.onGot(image, cached);
			}
		}
		// 清空监听事件
		this.mOnCachedImageGotListeners.clear();
	}

	/**
	 * 派发图片获取错误的事件
	 * @param ex 捕获到的异常信息
	 */
	private void dispatchGettingFailedEvent(Exception ex)
	{
		// 遍历监听列表
		for (OnCachedImageGotListener imageGotlistener : this.mOnCachedImageGotListeners)
		{
			// Failure uses the same one-shot rule as success: every queued listener, including
			// those that joined a task already running, gets the same exception, and the list is
			// then emptied.
			if (imageGotlistener != null)
			{
				// 当图片获取失败时
				imageGotlistener.onGettingFailed(ex);
			}
		}
		// 清空监听事件
		this.mOnCachedImageGotListeners.clear();
	}

	/**
	 * 获取网络图片操作实时回调
	 */
	private AccessHandler<BitmapDrawable> mGotImageHandler = new AccessHandler<BitmapDrawable>()
	{
		// Handles the result of a network fetch. The memory copy is stored and the file write is
		// submitted before listeners are called. mGetting is cleared last, so a request made
		// during dispatch sees the new memory copy and does not start another fetch.
		@Override
		public void onGot(BitmapDrawable image)
		{
			// A null image, or one whose bitmap is missing or recycled, drops every queued
			// listener without calling either onGot or onGettingFailed, and frees the gate so the
			// next request fetches again.
			if (image == null)
			{
				// 清除事件列表
				ImageCache.this.mOnCachedImageGotListeners.clear();
				// 赋值为null
				ImageCache.this.mGetting = null;
			}
			else
			{
				// 图片有效
				Bitmap bmp = image.getBitmap();
				// 如果图片存在，并且没有被回收
				if (bmp != null && !bmp.isRecycled())
				{
					// 生成图片内存缓存
					ImageCache.this.mCachedImage = new CachedImage(image);

					// 检测图片是否可以进行文件缓存
					if (ImageCache.this.mCachedImage != null && ImageCache.this.mCachedImageFileDirPath != null &&
						ImageCache.this.mCachedImageFileDirPath.length() > 0 &&
						ImageCache.this.mCachedImageFileName != null &&
						ImageCache.this.mCachedImageFileName.length() > 0)
					{
						// 终止之前的图片缓存
						// 上次的图片缓存可能没有结束
						if (ImageCache.this.mCaching != null)
							ImageCache.this.mCaching.quit();
						// 如果，上次的图片缓存任务还在
						if(ImageCache.this.mCachingFuture!=null&&!ImageCache.this.mCachingFuture.isDone()&&!ImageCache.this.mCachingFuture.isCancelled())
							ImageCache.this.mCachingFuture.cancel(true);
						
						// 缓存器还没创建
						if (ImageCache.this.mCacher == null)
							ImageCache.this.mCacher = new ImageCacher(ImageCache.this.mFileUpdatedTimes);

						// 设置缓存器的数据源
						ImageCache.this.mCacher.setImage(image);

						// 设置缓存器的文件目录
						ImageCache.this.mCacher.setFileDirPath(ImageCache.this.mCachedImageFileDirPath);

						// 设置缓存器的文件名称
						ImageCache.this.mCacher.setFileName(ImageCache.this.mCachedImageFileName);

						// 设置缓存器的更新时间
						ImageCache.this.mCacher.setUpdatedTime(ImageCache.this.mUpdatedTime);

						// 新建文件缓存任务
						ImageCache.this.mCaching = new Executing(ImageCache.this.mCacher);
						// 缓存文件
						ImageCache.this.mCachingFuture = ImageCache.this.mExecutorService.submit(ImageCache.this.mCaching);
					}

					// 派发获取事件
					// 执行该事件之后，listener列表会被clear
					ImageCache.this.dispatchGotEvent(image, false);
					// 赋值为null
					ImageCache.this.mGetting = null;
				}
				else
				{
					// 清除事件列表
					ImageCache.this.mOnCachedImageGotListeners.clear();
					// 赋值为null
					ImageCache.this.mGetting = null;
				}
			}
		}

		// mGetting is cleared after dispatch, so the next request starts a new fetch rather than
		// waiting on this one.
		@Override
		public void onGettingFailed(Exception ex)
		{
			// 当获取失败时
			// 派发获取失败事件
			ImageCache.this.dispatchGettingFailedEvent(ex);
			// 賦值為null
			ImageCache.this.mGetting = null;
		}
	};

	/**
	 * 图片解码实时回调
	 */
	private AccessHandler<BitmapDrawable> mDecodedImageHandler = new AccessHandler<BitmapDrawable>()
	{
		// Handles the result of decoding the local file. No caching task is started here, because
		// the image came from that file.
		@Override
		public void onGot(BitmapDrawable image)
		{
			// As with a fetch, an unusable decode result clears the listeners without any
			// callback; the next request will try to decode the file again if it still passes the
			// freshness check.
			if (image == null)
			{
				// 清除事件列表
				ImageCache.this.mOnCachedImageGotListeners.clear();
				// 赋值为null
				ImageCache.this.mDecoding = null;
			}
			else
			{
				// 图片有效
				Bitmap bmp = image.getBitmap();
				// 如果图片存在，并且没有被回收
				if (bmp != null && !bmp.isRecycled())
				{

					// 生成图片内存缓存
					ImageCache.this.mCachedImage = new CachedImage(image);

					// 派发获取事件
					ImageCache.this.dispatchGotEvent(image, false);

					// 赋值为null
					ImageCache.this.mDecoding = null;
				}
				else
				{
					// 清除事件列表
					ImageCache.this.mOnCachedImageGotListeners.clear();
					// 赋值为null
					ImageCache.this.mDecoding = null;
				}
			}
		}

		// A failed decode does not fall back to the network; listeners get onGettingFailed, and
		// the next request decodes again while the file still qualifies.
		@Override
		public void onGettingFailed(Exception ex)
		{
			// 当获取失败时
			// 派发获取失败事件
			ImageCache.this.dispatchGettingFailedEvent(ex);
			// 賦值為null
			ImageCache.this.mDecoding = null;
		}
	};

	/**
	 * 图片内存缓存类
	 */
	private class CachedImage extends SoftReference<BitmapDrawable>
	{
		/**
		 * 构造函数
		 * @param referent 被软引用的对象
		 */
		public CachedImage(BitmapDrawable referent)
		{
			// As a SoftReference, the garbage collector may clear the drawable when memory is
			// short; get then returns null, and isReleased reports true so the next request
			// reloads it.
			super(referent);
		}

		/**
		 * Reports released when the referent has been cleared, has no bitmap, or its bitmap has
		 * been recycled, for example by release; any of these makes getCachedImage load the image
		 * again rather than serve it from memory.
		 */
		public boolean isReleased()
		{
			// Starting at true means each failing case needs no branch of its own.
			boolean tempResult = true;

			// 获取引用对象
			BitmapDrawable tempCachedImage = this.get();

			// 当引用对象存在时
			if (tempCachedImage != null)
			{
				// 获取位图对象
				Bitmap bmp = tempCachedImage.getBitmap();
				// 位图没有被回收，可以说明对象没有被释放
				if (bmp != null && !bmp.isRecycled())
				{
					// Only a live, unrecycled bitmap reaches this point, and it is the one case
					// that counts as held.
					tempResult = false;
				}
			}

			// 返回结果
			return tempResult;
		}

		/**
		 * 释放当前对象
		 */
		public void release()
		{
			// Recycling affects every drawable already handed to listeners, since they share this
			// bitmap, so callers must stop drawing images from this cache once release has run.
			// Any Exception or Error is swallowed, so release never throws.
			try
			{
				// 获取引用对象
				BitmapDrawable tempCachedImage = this.get();

				// 当引用对象存在时
				if (tempCachedImage != null)
				{
					// 获取位图对象
					Bitmap bmp = tempCachedImage.getBitmap();
					// 位图存在，则进行回收
					if (bmp != null)
					{
						// 回收位图内存
						bmp.recycle();
					}
				}
			}
			catch (Exception ex)
			{}
			catch (Error e)
			{}
		}

		/**
		 * 对象被回收时释放图片
		 */
		@Override
		protected void finalize() throws Throwable
		{
			try
			{
				// Recycles the bitmap when this reference object itself is collected while it is
				// still the current cached image; a replaced wrapper leaves its bitmap alone
				// because listeners may still draw it.
				if (ImageCache.this.mCachedImage == this)
					this.release();

				// Exceptions and Errors from the release above or from the superclass finalize are
				// caught, so finalization of this wrapper ends quietly.
				super.finalize();
			}
			catch (Exception ex)
			{}
			catch (Error e)
			{}
		}
	}
}
