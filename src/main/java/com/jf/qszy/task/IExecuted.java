/*
 * Callbacks that ExecutedHandler calls for Executing's success or failure messages.
 */
package com.jf.qszy.task;

public interface IExecuted
{
	void onExecuted();

	void onExecutingFailed(Exception ex);
}
