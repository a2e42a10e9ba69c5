/*
 * Serializable summary of a route category: its name, its id and a route count. The count is an
 * int set on its own and is not derived from any list.
 */
package com.jf.qszy.map;

import java.io.Serializable;

public class ScenicewanfaMD implements Serializable{

	private String lineSpot;//路线类别命名
	public String getLineSpot() {
		return lineSpot;
	}
	public int getLinenum() {
		return linenum;
	}
	public String getLineSpotID() {
		return lineSpotID;
	}
	public void setLineSpot(String lineSpot) {
		this.lineSpot = lineSpot;
	}
	public void setLinenum(int linenum) {
		this.linenum = linenum;
	}
	public void setLineSpotID(String lineSpotID) {
		this.lineSpotID = lineSpotID;
	}
	private int linenum;//路线数量
	private String lineSpotID;
}
