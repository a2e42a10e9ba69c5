package com.jf.qszy.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载器（相册选图用）：在线程池中按请求顺序(FIFO)或倒序(LIFO)解码图片，
 * 按ImageView的大小压缩，解码结果放入内存缓存。
 * The ImageView is tagged with the path it last asked for, so a recycled view never shows an image
 * that finished loading for an earlier row.
 */
public class ImageLoader
{
	/** 任务队列的调度方式 */
	public enum Type
	{
		FIFO, LIFO
	}

	/** 图片来源 */
	public enum LoadType
	{
		LOCAL
	}

	private static ImageLoader mInstance = null;

	private final LruCache<String, Bitmap> mLruCache;
	private final ExecutorService mThreadPool;
	/**
	 * Guarded by its own lock, because the calling thread adds tasks and pool threads take them.
	 */
	private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private final Type mType;
	private final Handler mUIHandler = new Handler(Looper.getMainLooper());

	private ImageLoader(int threadCount, Type type)
	{
		mType = type;
		// An eighth of the heap the VM may use holds decoded bitmaps, sized by their bytes.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mLruCache = new LruCache<String, Bitmap>(cacheSize)
		{
			@Override
			protected int sizeOf(String key, Bitmap value)
			{
				// The size is in bytes. For example, a 400x300 ARGB_8888 bitmap has 1600 row bytes
				// x 300 rows = 480,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		mThreadPool = Executors.newFixedThreadPool(threadCount);
	}

	/**
	 * The first call fixes the thread count and the queue order for the whole process.
	 */
	public static ImageLoader getInstance(int threadCount, Type type)
	{
		if (mInstance == null)
		{
			synchronized (ImageLoader.class)
			{
				if (mInstance == null)
				{
					mInstance = new ImageLoader(threadCount, type);
				}
			}
		}
		return mInstance;
	}

	public void loadImage(final String path, final ImageView imageView, LoadType loadType)
	{
		// The tag is set before the cache lookup, so any pending task for an earlier path sees a
		// mismatch and skips this view.
		imageView.setTag(path);
		Bitmap bm = mLruCache.get(path);
		if (bm != null)
		{
			imageView.setImageBitmap(bm);
			return;
		}

		// The size is read here, before the task runs on a pool thread.
		final int[] size = getImageViewSize(imageView);
		addTask(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = decodeSampledBitmapFromPath(path, size[0], size[1]);
				if (bitmap == null)
					return;
				mLruCache.put(path, bitmap);
				mUIHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// The view may have been rebound to another path while decoding.
						if (path.equals(imageView.getTag()))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Each request queues its task and hands the pool one runner; a runner takes the next task by
	 * the queue order, so with LIFO the images asked for last (the rows now on screen) come first.
	 */
	private void addTask(Runnable task)
	{
		synchronized (mTasks)
		{
			mTasks.add(task);
		}
		mThreadPool.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Runnable next;
				synchronized (mTasks)
				{
					// Each runner takes at most one task and each task has one runner, so no task
					// is left queued.
					next = (mType == Type.LIFO) ? mTasks.pollLast() : mTasks.pollFirst();
				}
				if (next != null)
					next.run();
			}
		});
	}

	/**
	 * Width and height the view will show, falling back to its layout size and then to the
	 * screen size.
	 */
	private int[] getImageViewSize(ImageView imageView)
	{
		DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();

		int width = imageView.getWidth();
		if (width <= 0 && params != null)
			width = params.width;
		if (width <= 0)
			width = displayMetrics.widthPixels;

		int height = imageView.getHeight();
		if (height <= 0 && params != null)
			height = params.height;
		if (height <= 0)
			height = displayMetrics.heightPixels;

		return new int[] { width, height };
	}

	private Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The larger of the two shrink ratios, e.g. a 4000x3000 photo for a 400x400 cell gives 10.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		if (width > reqWidth || height > reqHeight)
		{
			int widthRatio = Math.round((float) width / (float) reqWidth);
			int heightRatio = Math.round((float) height / (float) reqHeight);
			inSampleSize = Math.max(widthRatio, heightRatio);
		}
		return Math.max(inSampleSize, 1);
	}
}
