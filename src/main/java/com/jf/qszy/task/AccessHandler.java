/*
 * Turns Handler messages into the IAccess callbacks. A GOT message with a non-null obj goes to
 * onGot as T, and a GETTING_FAILED message with an Exception obj goes to onGettingFailed. A null
 * message, a null obj, or any exception thrown while dispatching also ends in onGettingFailed.
 */
package com.jf.qszy.task;

import android.os.Handler;
import android.os.Message;

public abstract class AccessHandler<T> extends Handler implements IAccess<T>
{
	final public static int GOT = 0;
	final public static int GETTING_FAILED = 1;
	
	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			super.handleMessage(msg);
			if (null == msg)
			{
				onGettingFailed(new NullPointerException("Msg无效"));
			}
			else
			{
				switch (msg.what)
				{
					case GOT:
						if (null == msg.obj)
						{
							onGettingFailed(new IllegalArgumentException(
									"msg.obj无效"));
						}
						else
						{
							// The cast to T is unchecked, so a wrong obj type shows up as a
							// ClassCastException inside the onGot call, which the catch below
							// routes to onGettingFailed.
							@SuppressWarnings("unchecked")
							T t = (T) msg.obj;
							onGot(t);
						}
							break;
					case GETTING_FAILED:
						if (null == msg.obj)
						{
							onGettingFailed(new IllegalArgumentException(
									"msg.obj无效"));
						}
						else
						{
							Exception ex = (Exception) msg.obj;
							onGettingFailed(ex);
						}
							break;
					// Other what values are ignored.
					default:
						break;
				}
			}
		}
		catch (Exception ex)
		{
			onGettingFailed(ex);
		}
	}
}
