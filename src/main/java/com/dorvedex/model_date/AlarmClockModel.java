/*
 * Plain alarm record with hour, minute, a weekday array, flags stored as ints and an index. Its
 * time and weekday text are set separately, and no code here derives them from the other fields.
 */
package com.dorvedex.model_date;

public class AlarmClockModel extends IdModel {

    private static final long serialVersionUID = 1L;
	
	private int isUsed;
	private int isSmart;
	private int min;
	private int hour;
	private int[] weekDay;
	private String time;
	private String weekDayStr;
	private int index;
	public int getIndex() {
	    return index;
	}

	public void setIndex(int index) {
	    this.index = index;
	}

	public int getIsUsed() {
		return isUsed;
	}
	
	public int getIsSmart() {
		return isSmart;
	}
	public int getMin() {
		return min;
	}
	public int getHour() {
		return hour;
	}
	/**
	 * Returns the stored array itself, so changes by the caller show in this model.
	 */
	public int[] getWeekDay() {
		return weekDay;
	}
	public String getTime() {
		return time;
	}
	public String getWeekDayStr() {
		return weekDayStr;
	}
	public void setIsUsed(int isUsed){
		this.isUsed = isUsed;
	}

	public void setIsSmart(int isSmart) {
		this.isSmart = isSmart;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	/**
	 * Keeps a reference to the caller's array rather than a copy.
	 */
	public void setWeekDay(int[] weekDay) {
		this.weekDay = weekDay;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setWeekDayStr(String weekDayStr) {
		this.weekDayStr = weekDayStr;
	}
	
}
