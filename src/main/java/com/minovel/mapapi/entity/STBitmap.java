package com.minovel.mapapi.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎绘制的一幅地图图片，及绘制时的中心点、缩放级别和图上的标签
 */
public class STBitmap {

	private double cx;
	private double cy;
	private double zoom;
	private Bitmap bitmap;
	private List<Label> list = new ArrayList<Label>();

	public double getCx() {
		return cx;
	}

	public void setCx(double cx) {
		this.cx = cx;
	}

	public double getCy() {
		return cy;
	}

	public void setCy(double cy) {
		this.cy = cy;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public List<Label> getList() {
		return list;
	}
}
