package com.minovel.mapapi.entity;

/**
 * 我的位置：位置点及其周围的精度范围圈
 */
public class MyLocation {

	private Point locationPoint;
	private int radius;            //范围半径（米）
	private int alpha;             //范围圈透明度 0-255
	private int color;             //范围圈颜色
	private boolean showRange;     //是否显示范围圈

	public Point getLocationPoint() {
		return locationPoint;
	}

	public void setLocationPoint(Point locationPoint) {
		this.locationPoint = locationPoint;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isShowRange() {
		return showRange;
	}

	public void setShowRange(boolean showRange) {
		this.showRange = showRange;
	}
}
