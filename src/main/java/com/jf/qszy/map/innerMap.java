/*
 * Holds the data of one map as plain fields with getter and setter pairs: floor number, sceniceID,
 * jdID, jdname, longitude, latitude, a single map path and a list of map paths.
 */
package com.jf.qszy.map;

import java.util.List;

public class innerMap {
	String mappathString;
	int floornum;
	String sceniceID;
	String jdID;
	String jdname;
 
	double  longitude;
	double  latitude;
	List<String>  mappathlist;
	  
	/**
	 * Leaves every field at Java defaults: null references, 0 for floornum and 0.0 for the
	 * coordinates.
	 */
	public innerMap(){
		
	}
	/**
	 * Keeps the caller's list itself, so later changes to that list show through getMappathlist.
	 */
	public innerMap(List<String>  mappathlist){
		this.mappathlist= mappathlist; 
	}
	public void setFloornum( int floornum){
		this.floornum=floornum;
	}
	public  int getFloornum(){
		return floornum;
	}
	
	public void setSceniceID( String scenicID){
		this.sceniceID=scenicID;
	}
	public String getSceniceID(){
		return sceniceID;
	}
	public void setJdID( String jdID){
		this.jdID=jdID;
	}
	public String getJdID(){
		return jdID;
	}
	public void setMappathlist(List<String> mappathlist){
		this.mappathlist=mappathlist;
	}   
	public List<String> getMappathlist(){
		return mappathlist;
	}
	
	public void setJdname(String jdname){
		this.jdname=jdname;
	}
	public String getJdname(){
		return jdname;
	}
	
	public void setLongitude( double  longitude){
		 this.longitude=longitude;
	}
	public double  getLongitude(){
		return  longitude;
	}
	
	
	public void setLatitude( double  latitude){
		this.latitude=latitude;
	}
	public double getLatitude(){
		return latitude;
	}
	public String getMappathString() {
		return mappathString;
	}
	public void setMappathString(String mappathString) {
		this.mappathString = mappathString;
	}
  
}
