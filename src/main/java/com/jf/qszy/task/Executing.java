/*
 * Thread that runs an IExecute once, optionally waiting mDelay ms first and stretching the whole
 * run to at least mTotalSpan ms, then posts EXECUTED or EXECUTING_FAILED to an optional
 * ExecutedHandler. quit() from another thread sets mCancel under the same monitor and wakes
 * whichever wait is in progress. A cancelled run then returns without posting, and quit() also
 * calls the IExecute's quit. Exceptions and Errors from execute call quit() and are posted as
 * failures.
 */
package com.jf.qszy.task;

import android.os.Message;

public class Executing extends Thread
{
	private boolean mCancel = false;
	private IExecute mExecute = null;
	private ExecutedHandler mHandler = null;
	private long mDelay = 0;
	private long mTotalSpan = 0;
	
	public Executing(IExecute execute)
	{
		if (null == execute)
		{
			throw new NullPointerException("execute无效");
		}
		mExecute = execute;
	}
	
	public Executing(IExecute execute, long delay, long totalSpan)
	{
		this(execute);
		mDelay = delay;
		mTotalSpan = totalSpan;
	}
	
	public Executing(IExecute execute, ExecutedHandler executedHandler)
	{
		this(execute);
		mHandler = executedHandler;
	}
	
	public Executing(IExecute execute, ExecutedHandler executedHandler,
			long delay, long totalSpan)
	{
		this(execute, executedHandler);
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
			mExecute.execute();
			synchronized (this)
			{
				if (mCancel)
				{
					mCancel = false;
					return;
				}
				// Pad the run out to at least mTotalSpan milliseconds
				long span = mTotalSpan
						- (System.currentTimeMillis() - startTime);
				// For example, with mTotalSpan 2000 and 700 ms spent since start, span is 1300 ms
				// to wait; a run that already took longer waits nothing.
				if (span > 0)
				{
					this.wait(span);
				}
			}
			if (null != mHandler)
			{
				Message msg = mHandler.obtainMessage(ExecutedHandler.EXECUTED);
				mHandler.sendMessage(msg);
			}
		}
		catch (Exception e)
		{
			// Zeroes the timing, sets mCancel and calls mExecute.quit before the failure is
			// posted.
			quit();
			if (null != mHandler)
			{
				Message msg = mHandler
						.obtainMessage(ExecutedHandler.EXECUTING_FAILED, e);
				mHandler.sendMessage(msg);
			}
		}
		catch (Error err)
		{
			// Errors are wrapped in an Exception so ExecutedHandler's cast of obj holds.
			quit();
			String str = "Executing致命失败，" + err.getMessage();
			if (null != mHandler)
			{
				Message msg = mHandler.obtainMessage(
						ExecutedHandler.EXECUTING_FAILED, new Exception(str));
				mHandler.sendMessage(msg);
			}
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
		
		mExecute.quit();
	}
	
}
