package com.dorvedex.model_date;

import java.io.Serializable;

/**
 * @类名称：YdqRewardModel.java
 * @类描述：奖励查询的返回（YdqRewardThread）
 */
public class YdqRewardModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 为成功
     */
    private int code;

    /**
     * 奖励
     */
    private String reward;

    public int getCode() {
        return code;
    }

    public String getReward() {
        return reward;
    }
}
