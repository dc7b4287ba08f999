/*
 * Pairs an intake string with one FoodDetailFoodStoreModel; foodStore is null until assigned.
 */
package com.dorvedex.model_date;

public class FoodDetailDietExtModel extends IdModel{


    private static final long serialVersionUID = 8014480379096870284L;

    public String intake;
    /**
     * 食材
     */
    public FoodDetailFoodStoreModel foodStore;

}
