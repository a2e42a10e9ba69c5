package com.minovel.mapapi.entity;

import java.util.List;

/**
 * 查询结果中的一个要素
 */
public class PoiResult {

	private int id;
	private String name;
	private double x;              //点要素的经度
	private double y;              //点要素的纬度
	private String type;           //"1"、"2"为线、面要素，坐标在xys中；其他为点要素
	private String lyrname;        //所在图层
	private double[] xys;
	private Bounds bounds;
	private List<Extend> list;     //属性

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLyrname() {
		return lyrname;
	}

	public void setLyrname(String lyrname) {
		this.lyrname = lyrname;
	}

	public double[] getXys() {
		return xys;
	}

	public void setXys(double[] xys) {
		this.xys = xys;
	}

	public Bounds getBounds() {
		return bounds;
	}

	public void setBounds(Bounds bounds) {
		this.bounds = bounds;
	}

	public List<Extend> getList() {
		return list;
	}

	public void setList(List<Extend> list) {
		this.list = list;
	}
}
