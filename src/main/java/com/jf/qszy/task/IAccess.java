/*
 * Receives the outcome of Getting: the fetched object or the failure.
 */
package com.jf.qszy.task;

public interface IAccess<T>
{
	void onGot(T obj);
	
	void onGettingFailed(Exception ex);
}
