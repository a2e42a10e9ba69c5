/*
 * Timer task that posts an empty message to an ActionHandler on every run, so onAction runs on the
 * handler's thread.
 */
package com.jf.qszy.task;

import java.util.TimerTask;

public class ActingTask extends TimerTask
{
	private ActionHandler mActionHandler = null;
	
	public ActingTask(ActionHandler handler)
	{
		if (null == handler)
		{
			throw new NullPointerException("handler无效");
		}
		
		mActionHandler = handler;
	}
	
	@Override
	public void run()
	{
		mActionHandler.sendEmptyMessage(0);
	}
}
