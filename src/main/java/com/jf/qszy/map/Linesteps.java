/*
 * A serializable holder for one route step: its length, point array, type string and a list of
 * playstl entries, with plain getters and setters that validate nothing.
 */
package com.jf.qszy.map;

import java.io.Serializable;
import java.util.ArrayList;

public class Linesteps implements Serializable{

	double len; 
	private double[] stpPoints;
	
	String stptype;
	
	/**
	 * Starts as an empty list, so the getter never returns null unless the setter is passed null.
	 */
	ArrayList<playstl> stepsline = new ArrayList<playstl>();

	public ArrayList<playstl> getStepsline() {
		return stepsline;
	}

	public void setStepsline(ArrayList<playstl> stepsline) {
		this.stepsline = stepsline;
	}

	public double getLen() {
		return len;
	}

	public void setLen(double len) {
		this.len = len;
	}

	public double[] getStpPoints() {
		return stpPoints;
	}

	public void setStpPoints(double[] stpPoints) {
		this.stpPoints = stpPoints;
	}

	public String getStptype() {
		return stptype;
	}

	public void setStptype(String stptype) {
		this.stptype = stptype;
	}
	
	
}
