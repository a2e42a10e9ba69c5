package com.minovel.mapapi.entity;

import com.minovel.mapapi.rout.Utils;

import java.util.List;

/**
 * 路径规划方案
 */
public class Plan {

	private List<Step> steps;

	public List<Step> getSteps() {
		return steps;
	}

	public void setSteps(List<Step> steps) {
		this.steps = steps;
	}

	/**
	 * 全程距离（米）：各段路线长度之和
	 */
	public double getTotalDistance() {
		double dis = 0;
		if (steps != null) {
			for (int i = 0; i < steps.size(); i++) {
				dis += Utils.dis(steps.get(i).getXys());
			}
		}
		return dis;
	}
}
