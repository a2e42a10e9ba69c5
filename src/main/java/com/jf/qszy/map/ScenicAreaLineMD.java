/*
 * Holds one tour route as plain fields with getters and setters: its name, id, path text, length
 * and time text, brief text, spot count, spot and step lists, a flat coordinate array, three
 * audience flags, and customized and chosen flags. There is no logic. Each setter stores the
 * reference it is given, so lists and the array stay shared with the caller. The class is marked
 * Serializable.
 */
package com.jf.qszy.map;

import java.io.Serializable;
import java.util.ArrayList;

/*
 * 数据对象实体类
 */
public class ScenicAreaLineMD implements Serializable{
 
	 private String lineName;//路线名
	  private String lineinfo;//路径信息
	public String getLineinfo() {
		return lineinfo;
	}

	public void setLineinfo(String lineinfo) {
		this.lineinfo = lineinfo;
	}

	public boolean isChild() {
		return child;
	}

	public void setChild(boolean child) {
		this.child = child;
	}

	public boolean isYoung() {
		return young;
	}

	public void setYoung(boolean young) {
		this.young = young;
	}

	public boolean isOld() {
		return old;
	}

	public void setOld(boolean old) {
		this.old = old;
	}

	private boolean child;
	  private boolean young;
	  private boolean old;
	  /**
	   * Flat coordinate array. Nothing here fixes its length or its pairing.
	   */
	  private double[] lPoints;

	private String lineID;//路线id
	 /**
	  * These fields have no private modifier, so code in the same package can read and write them
	  * without going through the accessors.
	  */
	 String linelen;//路线长度
	 String timecost;//消耗时间
	 String linebriefString;
	 int spotNumber;
	 
	
	 ArrayList<Spotlocate> lSpots;
	 
	 
	 ArrayList<Linesteps> lSteps;//每一步描述
	  
	 
	  boolean iscustomize;//是否是个性导游
	  boolean ischoosed;//是否选中
	  
	  
	  
	
	
	
	
	
	/**
	 * Returns the stored array itself, so a caller's edits change this route.
	 */
	public double[] getlPoints() {
		return lPoints;
	}
	public void setlPoints(double[] pnt1) {
		this.lPoints = pnt1;
	}
	public String getLineName() {
		return lineName;
	}
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}
	public String getLineID() {
		return lineID;
	}
	public void setLineID(String lineID) {
		this.lineID = lineID;
	}
	public String getLinelen() {
		return linelen;
	}
	public void setLinelen(String linelen) {
		this.linelen = linelen;
	}
	public String getTimecost() {
		return timecost;
	}
	public void setTimecost(String timecost) {
		this.timecost = timecost;
	}
	public String getLinebriefString() {
		return linebriefString;
	}
	public void setLinebriefString(String linebriefString) {
		this.linebriefString = linebriefString;
	}
	public int getSpotNumber() {
		return spotNumber;
	}
	public void setSpotNumber(int spotNumber) {
		this.spotNumber = spotNumber;
	}
	/**
	 * Returns the live list, or null if no list was set.
	 */
	public ArrayList<Spotlocate> getlSpots() {
		return lSpots;
	}
	public void setlSpots(ArrayList<Spotlocate> lSpots) {
		this.lSpots = lSpots;
	}
	/**
	 * Returns whether this is a customized-guide route.
	 */
	public boolean getiscustomize() {
		return iscustomize;
	}
	public void setiscustomize(boolean iscustomize) {
		this.iscustomize = iscustomize;
	}
	public boolean getIschoosed() {
		return ischoosed;
	}
	public void setIschoosed(boolean ischoosed) {
		this.ischoosed = ischoosed;
	}
	public ArrayList<Linesteps> getlSteps() {
		return lSteps;
	}
	public void setlSteps(ArrayList<Linesteps> lSteps) {
		this.lSteps = lSteps;
	}
	
	
	
	
}
