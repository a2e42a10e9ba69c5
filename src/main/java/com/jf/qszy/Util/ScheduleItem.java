/*
 * The start and end hours are fixed at construction, while the day can be changed through setDay.
 * Nothing checks that the hours are ordered or that the day is in range.
 */
package com.jf.qszy.Util;

/**
 * 空闲日程中的一段：星期几（1为周一）的起止钟点
 */
public class ScheduleItem {
	private final int startHour;
	private final int endHour;
	private int day;

	public ScheduleItem(int startHour, int endHour, int day) {
		this.startHour = startHour;
		this.endHour = endHour;
		this.day = day;
	}

	public int getStartHour() {
		return startHour;
	}

	public int getEndHour() {
		return endHour;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}
}
