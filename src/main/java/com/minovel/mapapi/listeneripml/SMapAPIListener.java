/*
 * Single-method callback that receives a pair of double values.
 */
package com.minovel.mapapi.listeneripml;

/**
 * 
 * 外部事件很多都需要回调接口
 * */
public interface SMapAPIListener {
	
	 public void onExcute(double vectorx, double vectory);
}
