// Stand-in for the Baidu Map SDK's TransitRoutePlanOption (com.baidu.mapapi.search.route): the
// origin, destination and city of a public-transport route search.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
	PlanNode mFrom;
	PlanNode mTo;
	String mCity;

	public TransitRoutePlanOption from(PlanNode from) {
		mFrom = from;
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		mTo = to;
		return this;
	}

	public TransitRoutePlanOption city(String city) {
		mCity = city;
		return this;
	}
}
