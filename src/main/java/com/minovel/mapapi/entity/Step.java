package com.minovel.mapapi.entity;

import java.util.List;

/**
 * 路线中的一段
 */
public class Step {

	private int num;                //序号
	private String rtype;           //道路类型，见Road.type
	private double[] xys;           //经纬度坐标串 x1,y1,x2,y2...
	private String description;     //路段描述
	private List<Step> subSteps;    //子路段

	public void setNum(int num) {
		this.num = num;
	}

	public String getRtype() {
		return rtype;
	}

	public void setRtype(String rtype) {
		this.rtype = rtype;
	}

	public double[] getXys() {
		return xys;
	}

	public void setXys(double[] xys) {
		this.xys = xys;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Step> getSubSteps() {
		return subSteps;
	}

	public void setSubSteps(List<Step> subSteps) {
		this.subSteps = subSteps;
	}
}
