/*
 * Carries the style of the map's latitude-longitude grid: visibility, cell size, line width, color
 * and dash. By default the grid is shown and dashed, with 1-wide lines and a cell size of 80.
 */
package com.minovel.mapapi.entity;

import android.graphics.Color;

/** 
 * 地图背景经纬网样式
 */
public class MapBackground {
	private boolean show=true;    //是否显示经纬网
	private int gridsize=80;      //经纬网边框大小
	private int weight=1;         //经纬网边框宽度
	/**
	 * Color.rgb yields an opaque ARGB int.
	 */
	private int color=Color.rgb(198, 190, 188); //经纬网边框颜色
	private boolean dash=true;    //经纬网边框虚线
	
		
	public int getGridsize() {
		return gridsize;
	}
	public void setGridsize(int gridsize) {
		this.gridsize = gridsize;
	}
	public boolean isShow() {
		return show;
	}
	public void setShow(boolean show) {
		this.show = show;
	}
	public int getWeight() {
		return weight;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public boolean isDash() {
		return dash;
	}
	public void setDash(boolean dash) {
		this.dash = dash;
	}
	
	
}
