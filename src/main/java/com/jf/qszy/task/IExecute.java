/*
 * Work run once by Executing; quit is called on cancel or failure.
 */
package com.jf.qszy.task;

public interface IExecute
{
	void execute() throws Exception;
	
	void quit();
}
