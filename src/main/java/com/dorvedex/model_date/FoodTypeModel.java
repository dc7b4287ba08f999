package com.dorvedex.model_date;

/**
 * @fileName : FoodTypeModel.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 食物分组类型的实体
 */
public class FoodTypeModel extends IdModel {

    private static final long serialVersionUID = -6339193311246023251L;

    public int id;
    /**
     * 名称
     */
    public String name;
    public String image;
    /**
     * 子节点的个数
     */
    public int child;

    /**
     * typeId is a String while id is an int; compare them as different types.
     */
    public String typeId;
}
