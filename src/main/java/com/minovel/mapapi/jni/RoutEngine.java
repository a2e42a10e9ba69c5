/*
 * Exposes the native "STRout" routing library as two static calls: one loads road data from a
 * layer type and path, the other computes from two integers; both return raw bytes.
 */
package com.minovel.mapapi.jni;

import android.util.Log;

/**
 * 导航调用类
 *
 */
public class RoutEngine {

	static {
		try {
			System.loadLibrary("STRout");//动态库的名字
		} catch (Exception e) {
			Log.i("geek", "动态库加载失败");

		}
	}
	
	public native static byte[] initailRoutData(int LayerType,String layerPath);//初始化道路数据

	public native static byte[] compute(int sx,int sy);//起点坐标和终点坐标   
			
	
}
