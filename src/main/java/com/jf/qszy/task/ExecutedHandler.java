/*
 * Turns messages from Executing into IExecuted callbacks. EXECUTED calls onExecuted, and
 * EXECUTING_FAILED passes its Exception obj to onExecutingFailed. A null message, a failure
 * message without obj, or an exception thrown by a callback also ends in onExecutingFailed.
 */
package com.jf.qszy.task;

import android.os.Handler;
import android.os.Message;

public abstract class ExecutedHandler extends Handler implements IExecuted
{
	final public static int EXECUTED = 0;
	final public static int EXECUTING_FAILED = 1;
	
	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			super.handleMessage(msg);
			if (null == msg)
			{
				onExecutingFailed(new NullPointerException("Msg无效"));
			}
			else
			{
				switch (msg.what)
				{
					case EXECUTED:
						onExecuted();
							break;
					case EXECUTING_FAILED:
						if (null == msg.obj)
						{
							onExecutingFailed(new IllegalArgumentException(
									"msg.obj无效"));
						}
						else
						{
							Exception ex = (Exception) msg.obj;
							onExecutingFailed(ex);
						}
							break;
					default:
						break;
				}
			}
		}
		catch (Exception ex)
		{
			onExecutingFailed(ex);
		}
	}
}
