/*
 * Describes one entry in the diet history list: a name, nutrient floats, a unit, and owner and
 * type ids, with calories kept private and scaled on read.
 */
package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

/**
 * @fileName : FoodDietHistoryModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 饮食历史列表实体类
 */
public class FoodDietHistoryModel extends IdModel {

    private static final long serialVersionUID = -1333600327124762381L;

    public int typeId;

    /**
     * A separate int id; it does not replace the inherited Integer pk.
     */
    public int id;
    /**
     * 饮食名字
     */
    public String name;
    /**
     * 代谢脂质
     */
    public float mfa;
    /**
     * carbohydrate
     */
    public float carbohydrate;
    /**
     * 热量
     */
    private float calories;
    /**
     * fibre
     */
    public float fibre;
    /**
     * protein
     */
    public float protein;
    /**
     * cholesterol
     */
    public float cholesterol;
    /**
     * sodium
     */
    public float sodium;
    /**
     * sfa
     */
    public float sfa;
    /**
     * sugar
     */
    public float sugar;
    /**
     * 单位
     */
    public float unit;

    /**
     * 主人id，组织类型为0
     */
    public int ownerId;

    /**
     * Same scaling as the other food models: a raw 3000 reads as 3.0.
     */
    public float getCalories() {
        return Tools.getFloat(calories / 1000.0f);
    }
}
