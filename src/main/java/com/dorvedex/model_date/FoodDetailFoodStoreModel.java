/*
 * Holds one food store record's nutrient values as public floats; calories is private and read
 * only through getCalories.
 */
package com.dorvedex.model_date;

import com.dorvedex.utils.Tools;

public class FoodDetailFoodStoreModel extends IdModel {


    private static final long serialVersionUID = -3864373596848029065L;

    /**
     * 名称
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
     * No setter exists, so calories is filled only by reflection or deserialization; the getter
     * divides by 1000.0f, so 450 reads as 0.45.
     */
    public float getCalories() {
        return Tools.getFloat(calories / 1000.0f);
    }

}
