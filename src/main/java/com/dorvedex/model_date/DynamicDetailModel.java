package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

import java.util.List;

public class DynamicDetailModel extends IdModel {

	private static final long serialVersionUID = -5079624203788225548L;

	public float cholesterol;// 胆固醇总量

	public String id;

	public int inbed;// 入睡时间

	public List<DynamicDetailPraiseModel> pList;// 赞列表

	public int free;// 是否可以免费观看(看长的那个),0代表可以观看，1代表是会员 免费，2代表收费

	public float sodium;// 钠总量

	public float protein;// 蛋白质总数

	public int stOnline;// 当前在线人数

	public String remark;

	public int type;// 判断类型1、饮食 2、睡眠 3、运动

	public int sex;

	public int allFree;// 全部的免费状态，1就是免费，2就是会员

	public String age;

	public String beginTime;// 开始的时间

	public int amount;// 水杯数量

	public String picture;// 看长的图片(2个) 横着用","分开

	public String dietcount;// 食物摄入量(g)

	public String time;// 运动所用的时间

	public String baseUrl;// 看短的封面图片（1个）

	public String userId;

	public String avatar;

	public String nickName;

	public int planDiet;// 饮食的目标热量

	/**
	 * The five private numeric fields are readable only through getters that divide by 1000.
	 */
	private float distance;// 运动的行走距离

	private float calories;// 运动或者饮食消耗的热量

	public int gosleep;// 就寝时间

	public float sfa;// 饱和脂肪量

	public float fibre;// 纤维

	public int typeId;// 类型 1、饮食 2、睡眠 3、运动

	public int planSleep;// 睡眠的目标

	public String food;// 食物

	public int planSteps;// 运动的目标

	public int deepSleep;// 深度睡眠

	public int filter;// 能否看长 为0则不能收看，为1则可以看长，2已下载过（只在会员中有用）

	public String unit;// 食物摄入量(ml)

	public float sugar;// 糖的总量

	public float mfa;// 一般不饱和脂肪酸

	public int maxStOnline;// 历史最高在线人数

	public float carbohydrate;// 碳水化合物总量

	private float born;// 消耗的能量(kcal)

	public int intensity;// 强度1.低 2.中 3.高

	public int awake;// 清醒次数

	public int shallowSleep;// 浅度睡眠

	private int baseBorn;// 基础代谢(kcal)

	/**
	 * int / 1000f is float division, so 1234 gives 1.234 before Tools.getFloat, not 1.
	 */
	private int activityBorn;// 活动代谢(kcal)

	public List<DynamicDetailCommentsModel> cList;// 评论列表

	public float getDistance() {
		return Tools.getFloat(distance / 1000f);
	}

	public float getActivityBorn() {
		return Tools.getFloat(activityBorn / 1000f);
	}

	public float getbaseBorn() {
		return Tools.getFloat(baseBorn / 1000f);
	}

	/**
	 * Same scaling as the other getters: a raw 2500 reads as 2.5 before Tools.getFloat.
	 */
	public float getCalories() {
		return Tools.getFloat(calories / 1000f);
	}

	public float getBorn() {
		return Tools.getFloat(born / 1000f);
	}

	/**
	 * 结尾时间 yyyy-MM-dd
	 */
	public String endTime;
}
