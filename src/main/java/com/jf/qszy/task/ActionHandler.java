/*
 * Runs onAction for every message, whatever its what, and passes any exception to onActionFailed.
 */
package com.jf.qszy.task;

import android.os.Handler;
import android.os.Message;

public abstract class ActionHandler extends Handler implements IAction
{
	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			super.handleMessage(msg);
			onAction();
		}
		catch (Exception ex)
		{
			onActionFailed(ex);
		}
	}
}
