// Stand-in for the Baidu Map SDK's RouteLine (com.baidu.mapapi.search.core): one planned route,
// with its ends, length in metres and duration in seconds. The stand-in's route search makes
// each one a straight line between the origin and the destination (see RoutePlanSearch).
package com.baidu.mapapi.search.core;

public class RouteLine {
	private final RouteNode mStarting;
	private final RouteNode mTerminal;
	private final int mDistance;
	private final int mDuration;

	public RouteLine(RouteNode starting, RouteNode terminal, int distance, int duration) {
		mStarting = starting;
		mTerminal = terminal;
		mDistance = distance;
		mDuration = duration;
	}

	public RouteNode getStarting() {
		return mStarting;
	}

	public RouteNode getTerminal() {
		return mTerminal;
	}

	public int getDistance() {
		return mDistance;
	}

	public int getDuration() {
		return mDuration;
	}
}
