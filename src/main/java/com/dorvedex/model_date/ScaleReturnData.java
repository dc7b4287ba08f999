package com.dorvedex.model_date;

import java.io.Serializable;

/**
 * @类名称：ScaleReturnData.java
 * @类描述：秤实时返回的数据，由 ScaleCallbackThread 带到界面
 */
public class ScaleReturnData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 体重 (kg)
     */
    private float weight;

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
