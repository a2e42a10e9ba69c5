/*
 * Holds the settings of one map view: where its data, config and style files are, plus its center,
 * zoom range, size, rotation and scale. The config and style paths start from the SD card path
 * from FileUtils in every constructor and are replaced only by constructors that take them.
 * Constructors differ in mapnumber and entire: those taking only paths set entire true with
 * mapnumber "0", the no-arg one sets both strings to "", and the rest keep the field defaults.
 */
package com.minovel.mapapi.entity;

import com.minovel.mapapi.tool.FileUtils;

/**
 * 地图信息
 */
public class Map {

	/**
	 * 地图加载地址
	 */
	private String mappath;
	
	/**
	 * 地图配置文件地址
	 */
	private String configpath = new FileUtils().getSDCard_path()+"/mapconfig";
	
	/**
	 * 地图样式文件存放路径
	 */
	private String stylepath = new FileUtils().getSDCard_path()+"/style/";
	/**
	 * 地图片段号
	 */
	private String mapnumber = "0";

	/**
	 * 地图中心点x坐标
	 */
	private double cx = 121.729;

	/**
	 * 地图中心点y坐标
	 */
	private double cy = 31.0617;

	/**
	 * 地图窗口缩放级别
	 */
	private double zoom  = 4;
	/**
	 * 原地图窗口缩放级别
	 */
	private double prezoom = 0;
	/**
	 * 地图窗口最小缩放级别
	 */
	private double minzoom = 0.1;
	/**
	 * 地图窗口最大缩放级别
	 */
	private double maxzoom = 0;
	/**
	 * 地图加载成功之前是否进行压缩
	 */
	private boolean compress = true;
	
	/**
	 * 图旋转角度
	 */
	private int rotateAngle = 0;
	/**
	 * 地图放大、缩小的倍数
	 */
	private float scale = 1;
	
	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public int getRotateAngle() {
		return rotateAngle;
	}

	public void setRotateAngle(int rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	
	/**
	 * 地图宽度  像素点
	 */
	private int width;
	
	
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public double getPrezoom() {
		return prezoom;
	}
	public void setPrezoom(double prezoom) {
		this.prezoom = prezoom;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 地图高度  像素点
	 */
	private int height;
	
	/**
	 * 是否显示全幅图
	 */
	private boolean entire = false;

	public String getStylepath() {
		return stylepath;
	}

	public void setStylepath(String stylepath) {
		this.stylepath = stylepath;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * Leaves mapnumber as "", a value that setMapnumber itself would reject, and entire as false.
	 */
	public Map() {

		this.mappath="";
		this.mapnumber="";
	}

	public Map(String mappath) {
		this.mappath = mappath;
		mapnumber = "0";
		entire = true;
	}

	public Map(String mappath, double cx, double cy, double zoom) {

		this.mappath = mappath;
		this.cx = cx;
		this.cy = cy;
		this.zoom = zoom;
	}
	public Map(String mappath, String stylepath) {
		this.mappath = mappath;
		this.stylepath = stylepath;
		mapnumber = "0";
		entire = true;
	}
	
	/**
	 * Runs the two-path constructor first, so entire is already true before configpath is
	 * replaced.
	 */
	public Map(String mappath, String stylepath, String configpath) {
		this(mappath,stylepath);
		this.configpath = configpath;
	}
	
	
	public String getConfigpath() {
		return configpath;
	}

	public void setConfigpath(String configpath) {
		this.configpath = configpath;
	}

	public String getMappath() {
		return mappath;
	}

	public void setMappath(String mappath) {
		this.mappath = mappath;
	}

	public String getMapnumber() {
		return mapnumber;
	}

	/**
	 * Parsing comes before the store, so "1a" or null throws and the old number stays; "12" passes
	 * and is kept as the string "12".
	 */
	public void setMapnumber(String mapnumber) {
		// 片段号须为数字，否则抛出 NumberFormatException
		Integer.parseInt(mapnumber);
		this.mapnumber = mapnumber;
	}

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



	public double getMinzoom() {
		return minzoom;
	}

	public void setMinzoom(double minzoom) {
		this.minzoom = minzoom;
	}

	/**
	 * Unlike the defaults of 0.1 and 0, both zoom bounds come from the caller and are stored as
	 * given, without being compared with zoom.
	 */
	public Map(String mappath, double cx, double cy,
			            double zoom, double minzoom, double maxzoom) {
		this.mappath = mappath;
		this.cx = cx;
		this.cy = cy;
		this.zoom = zoom;
		this.minzoom = minzoom;
		this.maxzoom = maxzoom;
	}

	public double getMaxzoom() {
		return maxzoom;
	}

	public void setMaxzoom(double maxzoom) {
		this.maxzoom = maxzoom;
	}

	public boolean isEntire() {
		return entire;
	}

	public void setEntire(boolean entire) {
		this.entire = entire;
	}
	

	/**
	 * The constructors with coordinates leave entire false and mapnumber at "0"; any path they do
	 * not take keeps its SD card default.
	 */
	public Map(String mappath, String configpath, double cx, double cy,
			double zoom) {
		this.mappath = mappath;
		this.configpath = configpath;
		this.cx = cx;
		this.cy = cy;
		this.zoom = zoom;
	}

	public Map(String mappath, String confpath, double cx, double cy,
			double zoom, double minzoom, double maxzoom) {
		this.mappath = mappath;
		this.configpath = confpath;
		this.cx = cx;
		this.cy = cy;
		this.zoom = zoom;
		this.minzoom = minzoom;
		this.maxzoom = maxzoom;
	}

	public Map(String mappath, String configpath, String stylepath, double cx,
			               double cy, double zoom) {
		this.mappath = mappath;
		this.configpath = configpath;
		this.stylepath = stylepath;
		this.cx = cx;
		this.cy = cy;
		this.zoom = zoom;
	}

	public Map(String mappath, String confpath, String stylepath, double cx,
			               double cy, double zoom, double minzoom, double maxzoom) {
		this.mappath = mappath;
		this.configpath = confpath;
		this.stylepath = stylepath;
		this.cx = cx;
		this.cy = cy;
		this.zoom = zoom;
		this.minzoom = minzoom;
		this.maxzoom = maxzoom;
	}
}
