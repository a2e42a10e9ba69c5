/*
 * Thread that fetches one value through IGet and posts it to a required AccessHandler, with the
 * same optional delay and minimum total duration as Executing. The result is posted as GOT with
 * the object, or as GETTING_FAILED with a NullPointerException when the value is null, or with the
 * caught exception. quit() sets mCancel and wakes the waits, so a cancelled run posts nothing, and
 * it forwards to IGet.quit.
 */
package com.jf.qszy.task;

import android.os.Message;

public class Getting<T> extends Thread
{
	private boolean mCancel = false;
	private IGet<T> mGet = null;
	private AccessHandler<T> mAccessHandler = null;
	private long mDelay = 0;
	private long mTotalSpan = 0;
	
	public Getting(IGet<T> get, AccessHandler<T> accessHandler)
	{
		if (null == get)
		{
			throw new NullPointerException("get无效");
		}
		
		if (null == accessHandler)
		{
			throw new NullPointerException("accessHandler无效");
		}
		
		mGet = get;
		mAccessHandler = accessHandler;
	}
	
	public Getting(IGet<T> get, AccessHandler<T> accessingHandler, long delay,
			long totalSpan)
	{
		this(get, accessingHandler);
		mDelay = delay;
		mTotalSpan = totalSpan;
	}
	
	@Override
	public void run()
	{
		try
		{
			long startTime = System.currentTimeMillis();
			super.run();
			mCancel = false;
			synchronized (this)
			{
				if (mDelay > 0)
				{
					this.wait(mDelay);
				}
				if (mCancel)
				{
					mCancel = false;
					return;
				}
			}
			// get runs outside the lock, so quit() can take the monitor and set mCancel meanwhile;
			// what happens to a get already running depends on IGet.quit.
			T obj = mGet.get();
			synchronized (this)
			{
				if (mCancel)
				{
					mCancel = false;
					return;
				}
				long span = mTotalSpan
						- (System.currentTimeMillis() - startTime);
				if (span > 0)
				{
					this.wait(span);
				}
			}
			if (null != obj)
			{
				Message msg = mAccessHandler.obtainMessage(AccessHandler.GOT,
						obj);
				mAccessHandler.sendMessage(msg);
			}
			else
			{
				Message msg = mAccessHandler.obtainMessage(
						AccessHandler.GETTING_FAILED, new NullPointerException(
								"获取的对象无效"));
				mAccessHandler.sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			quit();
			Message msg = mAccessHandler.obtainMessage(
					AccessHandler.GETTING_FAILED, e);
			mAccessHandler.sendMessage(msg);
		}
		catch (Error err)
		{
			// Errors are wrapped in an Exception so AccessHandler's cast of obj holds.
			quit();
			String str = "Getting致命失败，" + err.getMessage();
			Message msg = mAccessHandler.obtainMessage(
					AccessHandler.GETTING_FAILED, new Exception(str));
			mAccessHandler.sendMessage(msg);
		}
	}
	
	public void quit()
	{
		synchronized (this)
		{
			mCancel = true;
			mDelay = 0;
			mTotalSpan = 0;
			this.notifyAll();
		}
		
		mGet.quit();
	}
}
