package com.jf.qszy.downloader.interfaces;

import java.io.File;

/**
 * 下载任务的回调，在主线程上调用；子类只覆写关心的方法
 */
public class DLTaskListener {

	/** @param progress 已下载的百分比，0到100 */
	public void onProgress(int progress) {
	}

	/** @param file 下载完成的文件 */
	public void onFinish(File file) {
	}

	/** @param error 出错原因 */
	public void onError(String error) {
	}
}
