package com.minovel.mapapi.threadpool;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 地图绘制线程：一次只绘制一幅图
 */
public class ThreadPool {

	private static final Executor pool = Executors.newSingleThreadExecutor();

	public static Executor getThreadPool() {
		return pool;
	}
}
