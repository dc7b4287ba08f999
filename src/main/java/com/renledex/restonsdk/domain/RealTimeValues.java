/*
 * One snapshot of live readings. The char fields act as unsigned 16-bit numbers. clone gives an
 * independent field-by-field copy, and toString prints every field as a number.
 */
package com.renledex.restonsdk.domain;

import java.io.Serializable;

public class RealTimeValues implements Serializable, Cloneable{
	private static final long serialVersionUID = 1L;
	/**
	 * Heart and breath start at 127 while every other char field starts at 0.
	 */
	public	char	mHeartBeat=127;  // 心跳
	public	char	mBreath=127;     // 呼吸
	public	char	mHeartBeatRate=0;// 心率
	public	char	mBreathRate=0;   // 呼吸率
	public	char	mTurnOver=0;     // 翻身
	public	char	mAlarm=0;        // 报警
	public	char	mHeartStop=0;    // 心跳停止
	public	char	mBreathStop=0;   // 呼吸停止
	public	char	mLeave=0;        // 离床
	public	char	mBodyMove=0;     // 体动状态
	public	int	mLeaveTime=0;    // 离床相关
	public	int	status;          // 0:初始状态1：坐起2：无人3：有人4：离床5：不动6：轻微翻身7：中等翻身8：剧烈翻身9：无效
	
	/**
	 * @category 克隆
	 */
	@Override
	public RealTimeValues clone() 
	{
		// Because the class implements Cloneable, super.clone does not throw here; null would be
		// returned only if it did.
		RealTimeValues mRealTimeValues = null;
		try
		{
			mRealTimeValues = (RealTimeValues) super.clone();
		} catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}
		return mRealTimeValues;
	}
	
	@Override
	public String toString() {
		// Each char is cast to int so it prints as a number, e.g. 72 rather than the letter H.
		return "[breath:"+(int)mBreath+",heart:"+(int)mHeartBeat+",breathRate:"+(int)mBreathRate+",heartRate:"+(int)mHeartBeatRate+",bodymove:"+(int)mBodyMove+",leave:"+(int)mLeave+",trunover:"+(int)mTurnOver+",breathStop:"+(int)mBreathStop+
				",heartStop:"+(int)mHeartStop+",alarm:"+(int)mAlarm+",leaveTime:"+mLeaveTime+",type:"+status+"]";
	}
}
