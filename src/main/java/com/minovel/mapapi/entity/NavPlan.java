/*
 * Describes one route plan: its text, an array of traffic ids, and a list of RoadXY segments, each
 * holding a status and an array of coordinate strings.
 */
package com.minovel.mapapi.entity;

import java.util.List;

/** 
 * 导航方案
 */
public class NavPlan {
	
	private String planDes;
	private String[] trafficIDS;
	private List<RoadXY> roadXY;
	
		
	public String getPlanDes() {
		return planDes;
	}
	public void setPlanDes(String planDes) {
		this.planDes = planDes;
	}
	public String[] getTrafficIDS() {
		return trafficIDS;
	}
	public void setTrafficIDS(String[] trafficIDS) {
		this.trafficIDS = trafficIDS;
	}
	/**
	 * Raw List type: items come out as Object and need a cast to RoadXY.
	 */
	public List getRoadXY() {
		return roadXY;
	}
	public void setRoadXY(List roadXY) {
		this.roadXY = roadXY;
	}

	/**
	 * An inner, not static, class, so each instance is built from a plan, as plan.new RoadXY().
	 */
	public class RoadXY{
		private int roadStatus;
		private String[] roadxy;
		public int getRoadStatus() {
			return roadStatus;
		}
		public void setRoadStatus(int roadStatus) {
			this.roadStatus = roadStatus;
		}
		public String[] getRoadxy() {
			return roadxy;
		}
		public void setRoadxy(String[] roadxy) {
			this.roadxy = roadxy;
		}
		
		
	}
	
	
	
}
