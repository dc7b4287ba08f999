/*
 * Holds one sport session as public fields. Its calories live in a private int that is read back
 * either whole or divided by 1000.
 */
package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

public class SportListModel extends IdModel {
	private static final long serialVersionUID = 6078474080552481376L;
	public int id;
	public String beginTime;
	public String endTime;
	public int typeId;
	public int amount;
	public int free;
	public float distance;
	public int intensity;
	public int stOnline;
	public float unit;
	public int unComplete;
	/** 热量 */
	private int born;

	public ChartIdModel dataBlock;
	public udataModel udata;
	
	/**
	 * Divides in float by 1000.0f, so 2500 becomes 2.5 before Tools.getFloat.
	 */
	public float getBigBorn(){
		return Tools.getFloat(born/1000.0f);
	}
	//天天运动列表中热量显示计算规则  拆分位 大卡 小卡显示  
	public float getminBorn(){
		return  born;
	}
	/**
	 * The cast drops the fraction, so 12.9 is stored as 12.
	 */
	public void setBorn(float born) {
		this.born = (int) born;
	}
}
