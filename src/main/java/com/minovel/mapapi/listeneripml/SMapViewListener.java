package com.minovel.mapapi.listeneripml;

import com.minovel.mapapi.entity.Map;

/**
 * Map view callbacks; click and long-press carry map coordinates, and the mouse methods carry
 * screen floats.
 */
public interface SMapViewListener {
	/**
	 * 请求地图数据开始
	 * @param
	 * @return void
	 * */
	public void SMapView_DataInitailStart();
	/**
	 * 请求地图数据完成
	 * @param int
	 * @return void
	 * */
	public void SMapView_DataInitailFinished(int state);
	/**
	 * 地图单击
	 * @param double double
	 * @return void
	 * */
	public void SMapView_mapClick(double x,double y);
	/**
	 * 地图发生移动
	 * @param Map
	 * @return void
	 * */
	public void SMapView_MapChanged(Map map);
	
	/**
	 * 地图比例尺尺标width
	 * @param x 起点geox y 起点geox x 终点geox  y 终点geox double
	 * @return void
	 * */
	public void SMapView_Ruler(double startX[],double endX[],double pixLen);
	
	/**
	 * 地图手指按下X Y
	 * @param 
	 * @return void
	 * */
	public void SMapView_mouseDown(float mouseX,float mouseY);
	
	/**
	 * 地图放大X Y
	 * @param  float
	 * @return void
	 * */
	public void SMapView_mapScale(float distanceX,float currentx,float currenty);
	/**
	 * 地图长按
	 * @param  
	 * @return void
	 * */
	public void SMapView_LongPress(double x,double y);
	/**
	 * 地图手指移动
	 * @param 
	 * @return void
	 * */
	public void SMapView_mouseMove(float mouseX,float mouseY);
	/**
	 * 地图手指抬起
	 * @param 
	 * @return void
	 * */
	public void SMapView_mouseUp(float mouseX,float mouseY);
}
