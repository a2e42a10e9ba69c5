// Stand-in for the Baidu Map SDK's WalkingRoutePlanOption (com.baidu.mapapi.search.route): the
// origin and destination of a walking route search.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
	PlanNode mFrom;
	PlanNode mTo;

	public WalkingRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public WalkingRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}
}
