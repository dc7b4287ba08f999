/*
 * Describes one measuring option for a food: the default flag, scale, limits, precision and
 * metric, read by Gson from the SerializedName keys.
 */
package com.dorvedex.model_date;

import com.google.gson.annotations.SerializedName;

public class FoodUnitModel extends IdModel {

    private static final long serialVersionUID = -1297913439007930856L;

    /**
     * 默认单位
     */
    @SerializedName("flag")
    public int flag;
    /**
     * 进位 1000/10/...
     */
    @SerializedName("scale")
    public int scale;
    /**
     * 上限
     */
    @SerializedName("max")
    public int max;
    /**
     * 下限
     */
    @SerializedName("min")
    public int min;
    /**
     * 计量精度
     */
    @SerializedName("quality")
    public int quality;
    /**
     * 计量单位
     */
    @SerializedName("metric")
    public String metric;

    /**
     * Its own int id from JSON, separate from the inherited pk.
     */
    @SerializedName("id")
    public int id;
}
