/*
 * Holds hour, minute and second as separate long fields; setters store any value, so nothing keeps
 * minutes or seconds below 60.
 */
package com.prisatix.car.entity;

public class DateEntity {
	private long Hour;
	private long Minute;
	private long Second;
	public long getHour() {
		return Hour;
	}
	public void setHour(long hour) {
		Hour = hour;
	}
	public long getMinute() {
		return Minute;
	}
	public void setMinute(long minute) {
		Minute = minute;
	}
	public long getSecond() {
		return Second;
	}
	public void setSecond(long second) {
		Second = second;
	}
}
