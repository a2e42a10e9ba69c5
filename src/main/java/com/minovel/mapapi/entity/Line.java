package com.minovel.mapapi.entity;

import android.graphics.Color;

/**
 * 地图内的线要素
 */
public class Line extends Overlay {

	private double[] xys;        //经纬度坐标串 x1,y1,x2,y2...
	private int color = Color.BLUE;  //线颜色,默认为蓝色
	private int weight;          //线宽（像素）
	private boolean dash;        //虚线
	private int style;           //线样式

	public double[] getXys() {
		return xys;
	}

	public void setXys(double[] xys) {
		this.xys = xys;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public boolean isDash() {
		return dash;
	}

	public void setDash(boolean dash) {
		this.dash = dash;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}
}
