/*
 * Holds one sleep record as public fields: type and id, begin and end time strings, linked chart
 * and udata objects, and an int per sleep stage.
 */
package com.dorvedex.model_date;

public class SleepListModel extends IdModel {
	private static final long serialVersionUID = -1111501276565518643L;
	public int typeId;
	public int id;
	/** 开始时间 */
	public String beginTime;
	/** 结束时间 */
	public String endTime;

	public ChartIdModel dataBlock;
	public SleepudataModel udata;
	public int inBed;
	public int goSleep;
	public int shallowSleep;
	public int awake;
	public int deepSleep;
	public String time;
}
