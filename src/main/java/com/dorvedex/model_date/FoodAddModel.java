/*
 * Carries one food entry for the diet add screen, mapped from JSON by Gson through the
 * SerializedName keys; calories alone is private and scaled on read.
 */
package com.dorvedex.model_date;

import com.google.gson.annotations.SerializedName;
import com.dorvedex.utils.Tools;

/**
 * @fileName : FoodAddModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 饮食添加页面用到的实体
 */
public class FoodAddModel extends IdModel {

    private static final long serialVersionUID = -5030586071703126156L;
    /**
     * 食物名称
     */
    @SerializedName("name")
    public String name;
    /**
     * 描述
     */
    @SerializedName("description")
    public String description;
    /**
     * 热量
     */
    @SerializedName("calories")
    private float calories;

    public float getCalories() {
        // Divides by 1000.0f before Tools.getFloat, so a stored 2000 reads as 2.0.
        return Tools.getFloat(calories / 1000.0f);
    }

    /**
     * Stores the raw value, so passing getCalories back in shrinks it: a stored 2000 reads as 2.0,
     * and after setting 2.0 it reads as 0.002.
     */
    public void setCalories(float calories) {
        this.calories = calories;
    }
    /**
     * 食物ID
     */
    @SerializedName("id")
    public String id;
    /**
     * 图片
     */
    @SerializedName("image")
    public String image;
    /**
     * 餐次 1早，2中，3晚，4夜间，5加餐
     */
    @SerializedName("intake")
    public String intake;
    /**
     * 单位描述(标准量,)
     */
    @SerializedName("unitId")
    public int unitId;
}
