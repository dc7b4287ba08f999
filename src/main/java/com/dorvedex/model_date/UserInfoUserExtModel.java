package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

/**
 * 用户详细信息
 * 
 */
public class UserInfoUserExtModel extends IdModel {
	private static final long serialVersionUID = -1389129686470948423L;
	/**
	 * 证件编号
	 */
	public String identify;

	/**
	 * 生日
	 */
	public String birthday = "";
	/**
	 * 性别 0为女，1为男
	 */
	public int sex;
	/**
	 * 身高(cm)
	 */
	public float height;
	/**
	 * 体重(kg)
	 */
	public float weight;
	/**
	 * 步长(m)
	 */
	public float stepLength;
	/**
	 * 记步目标(步)
	 */
	public int planSteps;
	/**
	 * 饮食目标(卡路里)
	 */
	public int planDiet;
	/**
	 * 休眠时间(分钟)
	 */
	public int planSleep;
	/**
	 * 头像URL
	 */
	public String avatar;
	/**
	 * 设备识别号
	 */
	public String deviceId = "";
	/**
	 * 设备版本
	 */
	public String deviceVersion;

	/**
	 * 上次同步时间mm-dd hh:mm
	 */
	public String lastSynTime;

	/**
	 * 运动时个性化设置-- 1是0否
	 */
	public String sportFlag;

	/**
	 * 饮食时个性化设置-- 1是0否
	 */
	public String dietFlag;

	/**
	 * 睡眠时个性化设置-- 1是0否
	 */
	public String sleepFlag;

	public int dietaryGoal;

	public String beginSleep;
	public String endSleep;
	/**
	 * 情绪日志
	 */
	public String moodFlag;
	/**
	 * 蓝牙标识
	 */
	public String bleudid;
	
	public int planTarget;
	
	/**
	 * Integer division runs before Tools.getFloat, so a planTarget of 2500 reaches it as 2 and the
	 * remainder is lost.
	 */
	public float getPlanTarget(){
		return Tools.getFloat(planTarget/1000);
	}
	
	/**
	 * Same integer thousandth scaling as getPlanTarget: 1999 becomes 1.
	 */
	public float getPlanDiet(){
		return Tools.getFloat(planDiet/1000);
	}
}
