/*
 * One food line on the home screen; unit starts with a default label that the data may overwrite.
 */
package com.dorvedex.model_date;

public class HomeDietExtModel extends IdModel {


    private static final long serialVersionUID = -7965605550510969349L;
    /**
     * 食物描述
     */
    public String foodName;
    /**
     * 单位
     */
    public String unit = "份";
    public String intake;
}
