package com.jf.qszy.map;

import java.util.ArrayList;

/*
 * 定制类别实体
 */
public class SceniceMD {

  private String lineSpot;//路线类别命名
  private String lineSpotID;//路线类别id
  
  
 /**
  * Stays null until setLineModels is called. The list is stored by reference.
  */
 private ArrayList<ScenicAreaLineMD> lineModels;
  
 public String getLineSpot() {
	return lineSpot;
}
public void setLineSpot(String lineSpot) {
	this.lineSpot = lineSpot;
}
public String getLineSpotID() {
	return lineSpotID;
}
public void setLineSpotID(String lineSpotID) {
	this.lineSpotID = lineSpotID;
}
 
 


public ArrayList<ScenicAreaLineMD> getLineModels() {
	return lineModels;
}
public void setLineModels(ArrayList<ScenicAreaLineMD> lineModels) {
	this.lineModels = lineModels;
}
  
  
}
