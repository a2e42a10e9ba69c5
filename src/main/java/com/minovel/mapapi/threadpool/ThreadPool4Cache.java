package com.minovel.mapapi.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 地图缓存读写线程，与绘制线程分开，写缓存时不耽误绘制
 */
public class ThreadPool4Cache {

	private static final Executor pool = Executors.newSingleThreadExecutor();

	public static Executor getThreadPool() {
		return pool;
	}
}
