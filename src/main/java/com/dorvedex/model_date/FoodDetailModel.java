/*
 * Holds a food's nutrient values and its diet usage count, with dietExt listing the related
 * FoodDetailDietExtModel entries.
 */
package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

import java.util.List;

/**
 * @fileName : FoodDetailModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 食物详细食材实体
 */
public class FoodDetailModel extends IdModel {

    private static final long serialVersionUID = -3340955112400422124L;
    /**
     * 代谢脂质
     */
    public float mfa;

    /**
     * 碳水化合物
     */
    public float carbohydrate;

    /**
     * 饮食(被使用)次数
     */
    public int dietCount;

    /**
     * Has no initializer, so it stays null until assigned; check it before iterating.
     */
    public List<FoodDetailDietExtModel> dietExt;
    /**
     * 热量
     */
    private float calories;

    /**
     * 膳食纤维
     */
    public float fibre;
    /**
     * 蛋白质
     */
    public float protein;
    /**
     * 胆固醇
     */
    public float cholesterol;
    /**
     * 钠
     */
    public float sodium;
    /**
     * 饱和脂肪
     */
    public float sfa;
    /**
     * 糖
     */
    public float sugar;

    /**
     * Divides the raw stored calories by 1000.0f, as the other food models do, so 1200 reads as
     * 1.2.
     */
    public float getCalories() {
        return Tools.getFloat(calories / 1000.0f);
    }

}
