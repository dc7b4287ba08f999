/*
 * Holds one selectable food for list screens, mapped from JSON by Gson through the SerializedName
 * keys. Nutrient values arrive as Strings, while calories is a private float exposed two ways:
 * getBigCalories divides it by 1000 for display, and getMinCalories returns it unchanged. The
 * food's measuring options sit in foodUnit, while unitId, selectedUnit and selectedCount hold the
 * chosen one.
 */
package com.dorvedex.model_date;

import com.google.gson.annotations.SerializedName;
import com.dorvedex.utils.Tools;

import java.util.List;

/**
 * @fileName : FoodListModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 食物model
 */
public class FoodListModel extends IdModel {

    private static final long serialVersionUID = -4260260122695586490L;
    /**
     * 是否可以切割，0：不可以 1：可以
     */
    @SerializedName("disCut")
    public int disCut;
    /**
     * 单位比例:(1标准量)
     */
    @SerializedName("selectedCount")
    public double selectedCount;
    /**
     * 默认选择单位
     */
    @SerializedName("unitId")
    public int unitId;

    /**
     * 食物ID
     */
    @SerializedName("id")
    public int id;

    /**
     * Has no initializer, so it is null when the JSON omits foodUnit.
     */
    @SerializedName("foodUnit")
    public List<FoodUnitModel> foodUnit;


    /**
     * 名字
     */
    @SerializedName("name")
    public String name;
    /**
     * 单位
     */
    @SerializedName("unit")
    public String unit;

    /**
     * 标准重量数
     */
    @SerializedName("baseWeight")
    public int baseWeight;
    /**
     * 选中单位的描述
     */
    @SerializedName("selectedUnit")
    public String selectedUnit;

    /**
     * SFA
     */
    @SerializedName("sfa")
    public String sfa;
    /**
     * mfa
     */
    @SerializedName("mfa")
    public String mfa;
    /**
     * carbohydrate
     */
    @SerializedName("carbohydrate")
    public String carbohydrate;
    /**
     * 钠
     */
    @SerializedName("sodium")
    public String sodium;
    /**
     * 膳食纤维
     */

    @SerializedName("fibre")
    public String fibre;
    /**
     * 蛋白质
     */
    @SerializedName("protein")
    public String protein;
    /**
     * 胆固醇
     */
    @SerializedName("cholesterol")
    public String cholesterol;
    /**
     * 糖
     */
    @SerializedName("sugar")
    public String sugar;
    /**
     * 热量
     */
    @SerializedName("calories")
    private float calories;

    /**
     * 图片路径
     */
    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * 图片的baseUrl
     */
    @SerializedName("baseUrl")
    public String baseUrl;

    /**
     * 图片BASE64
     */
    @SerializedName("imageBase64")
    public String imageBase64;


    /**
     * 热量除以1000
     */
    public float getBigCalories() {
        // Float division keeps the fraction: a raw 250500 reads as 250.5 before Tools.getFloat.
        return Tools.getFloat(calories / 1000.0f);
    }

    /**
     * 原始数值
     */
    public float getMinCalories() {
        // Returns the stored value with no scaling, in the same units that setCalories takes.
        return calories;
    }

    /**
     * Expects raw units; round-trip the value through getMinCalories, not getBigCalories, to keep
     * it unchanged.
     */
    public void setCalories(float calories) {
        this.calories = calories;
    }

}
