/*
 * Collects the home screen's daily figures: plans, steps, sleep, exercise and diet energy, plus
 * diet lines and one feed item. Energy fields are stored raw, and their getters divide by 1000.0f
 * before Tools.getFloat, so stored and returned units differ.
 */
package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

import java.util.List;

/**
 * @fileName : HomeModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 主页实体
 */
public class HomeModel extends IdModel {

    private static final long serialVersionUID = -1056760461222756762L;
    /**
     * 简介
     */
    public String description = "";
    /**
     * 入睡点
     */
    public int planSleep;
    /**
     * 计划步数:
     */
    public int planSteps;
    /**
     * 实际睡觉成熟度:
     */
    public int sleep;
    /**
     * 步数
     */
    public int steps;

    /**
     * 13.苏醒度3:
     */
    public int awake;

    /**
     * A raw int; getActivityBorn returns it divided by 1000.
     */
    public int activityBorn;

    /**
     * 15.深度睡眠时长:
     */
    public int deepSleep;

    /**
     * 16.浅睡时长:
     */
    public int shallowSleep;

    /**
     * 17.锻炼时间：
     */
    public int sportTime;

    /**
     * 18.锻炼卡路里：
     */
    public int sportCal;

    /**
     * 步数转化来的热量
     */
    private int stepsCal;

    /**
     * 饮食推荐量
     */
    private int planDiet;
    /**
     * 饮食吃进的热量
     */
    private int dietcal;
    /**
     * 饮食信息
     */
    public List<HomeDietExtModel> dietExt;

    /**
     * 动态
     */
    public HomeDynamicModel dynamic;

    /**
     * 步数热量 真实量除1000
     */
    public float getStepsCal() {
        // The float literal avoids integer division: 1500 gives 1.5, not 1.
        return Tools.getFloat(stepsCal / 1000.0f);
    }

    /**
     * 饮食推荐量 真实量除1000
     */
    public float getPlanDiet() {
        return Tools.getFloat(planDiet / 1000.0f);
    }

    /**
     * 热量 真实量除1000
     */
    private float calories;

    public float getCalories() {
        // calories has no setter; it is filled by reflection or deserialization.
        return Tools.getFloat(calories / 1000.0f);
    }

    /**
     * 饮食信息 真实量除1000
     */
    public float getDietcal() {
        return Tools.getFloat(dietcal / 1000.0f);
    }
    /**
     * sportCal is also public, so reading the field gives the raw value, such as 2500, while this
     * getter returns 2.5.
     */
    public float getSportCal() {
        return Tools.getFloat(sportCal / 1000.0f);
    }

    public float getActivityBorn() {
        return Tools.getFloat(activityBorn / 1000.0f);
    }
}
