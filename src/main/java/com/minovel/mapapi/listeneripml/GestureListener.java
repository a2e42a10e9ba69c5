package com.minovel.mapapi.listeneripml;

/**
 * Callbacks for track playback, each given the current geographic x and y.
 */
public interface GestureListener {
	/**
	 * @param 轨迹回放，下一条数据
	 * */
	public void onStarting(double geoXY[]);
	
	/**
	 * @param 轨迹回放，暂停
	 * */
	public void onStoped(double geoXY[]);
	
	/**
	 * @param 轨迹回放，开始播放
	 * */
	public void onStarted(double geoXY[]);
}
