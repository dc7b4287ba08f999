package com.dorvedex.model_date;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * @类名称：SdkMemberTrendModel.java
 * @类描述：体重和体脂趋势（DataSdk.getTendencyChart 的 result），旧的在前
 */
public class SdkMemberTrendModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 测量次数
     */
    private int count;

    private List<TrendModel> tendencyList;

    public int getCount() {
        return count;
    }

    public List<TrendModel> getTendencyList() {
        return tendencyList;
    }

    /**
     * 某一天的体重和体脂
     */
    public static class TrendModel implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 日期 yyyy-MM-dd
         */
        private Date date;

        /**
         * 体重 (kg)
         */
        private double weight;

        /**
         * 体脂 (%)
         */
        private double fat;

        public Date getDate() {
            return date;
        }

        public double getWeight() {
            return weight;
        }

        public double getFat() {
            return fat;
        }
    }
}
