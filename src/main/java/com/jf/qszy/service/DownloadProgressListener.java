/*
 * Callback through which a download reports its progress as it proceeds.
 */
package com.jf.qszy.service;

/**
 * 当有新数据到来时的处理接口
 *
 */
public interface DownloadProgressListener {
	
	public void onDownloadSize(int threadSize, int size);
}
