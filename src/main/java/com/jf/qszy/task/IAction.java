/*
 * Callbacks run by ActionHandler: onAction per message, onActionFailed on exceptions.
 */
package com.jf.qszy.task;

public interface IAction
{
	void onAction();
	
	void onActionFailed(Exception ex);
}
