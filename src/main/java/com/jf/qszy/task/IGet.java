/*
 * Source of one value for Getting; quit is called on cancel or failure.
 */
package com.jf.qszy.task;

public interface IGet<T> {
	T get() throws Exception;
	
	void quit();
}
