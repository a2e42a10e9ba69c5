package com.minovel.mapapi.entity;

/**
 * 引擎绘制的地图标签：屏幕范围、字体样式，及其在地图上的经纬度
 */
public class Label {

	private String name;
	private float minx;
	private float miny;
	private float maxx;
	private float maxy;
	private String font;
	private int size;
	private int color;
	private int heiti;     //粗体
	private int xieti;     //斜体
	private double x;
	private double y;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getMinx() {
		return minx;
	}

	public void setMinx(float minx) {
		this.minx = minx;
	}

	public float getMiny() {
		return miny;
	}

	public void setMiny(float miny) {
		this.miny = miny;
	}

	public void setMaxx(float maxx) {
		this.maxx = maxx;
	}

	public void setMaxy(float maxy) {
		this.maxy = maxy;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getHeiti() {
		return heiti;
	}

	public void setHeiti(int heiti) {
		this.heiti = heiti;
	}

	public int getXieti() {
		return xieti;
	}

	public void setXieti(int xieti) {
		this.xieti = xieti;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
