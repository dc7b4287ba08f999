/*
 * Holds one body scale measurement: weight and body composition values, body age, the member it
 * belongs to and the scale serial. It implements Serializable directly instead of extending
 * IdModel, so it has no pk. Each getter and setter reads or stores its field as given, without
 * conversion or cross-checks between fields.
 */
package com.dorvedex.model_date;

import java.io.Serializable;

/**
 * @类名称：ScaleHistoryModel.java
 * @类描述：用户数据的实体类
 */
public class ScaleHistoryModel implements Serializable {

    /**
     * Fixed at 1L; changing it breaks loading of earlier serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 测量时间yyyy-MM-dd HH:mm:ss
     */
    private String time;

    /**
     * 体重 (kg)
     */
    private double weight;

    /**
     * 去脂体重 LBM(Lean Body Mass)
     */
    private double noFatWeight;

    /**
     * BMI 体质指数=体重(kg)/(身高(m))2
     */
    private double bmi;

    /**
     * 骨骼肌的重量 (kg)
     */
    private double muscle;

    /**
     * 体脂肪 (%)
     */
    private double bodyFat;

    /**
     * 内脏脂肪 (%)
     */
    private double bodyInfat;

    /**
     * 骨量(kg)
     */
    private double boneMass;

    /**
     * 水分 (%)
     */
    private double bodyWater;

    /**
     * 基础代谢BMR (kcal)
     */
    private double metabolic;

    /**
     * 体年龄 (岁)
     */
    private int bodyAge;

    /**
     * 所属秤归属人
     */
    private ScaleMemberModel scaleFamily;

    /**
     * 秤序列号
     */
    private String sn;

    /**
     * time is kept as a String; nothing here parses it or checks its format.
     */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getNoFatWeight() {
        return noFatWeight;
    }

    public void setNoFatWeight(double noFatWeight) {
        this.noFatWeight = noFatWeight;
    }

    public double getBmi() {
        return bmi;
    }

    /**
     * bmi is stored, not derived, so setWeight never updates it. By the field's formula, 70 kg at
     * 1.75 m gives 70 / 3.0625, about 22.9.
     */
    public void setBmi(double bmi) {
        this.bmi = bmi;
    }

    public double getMuscle() {
        return muscle;
    }

    public void setMuscle(double muscle) {
        this.muscle = muscle;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(double bodyFat) {
        this.bodyFat = bodyFat;
    }

    public double getBodyInfat() {
        return bodyInfat;
    }

    public void setBodyInfat(double bodyInfat) {
        this.bodyInfat = bodyInfat;
    }

    public double getBoneMass() {
        return boneMass;
    }

    public void setBoneMass(double boneMass) {
        this.boneMass = boneMass;
    }

    public double getBodyWater() {
        return bodyWater;
    }

    public void setBodyWater(double bodyWater) {
        this.bodyWater = bodyWater;
    }

    public double getMetabolic() {
        return metabolic;
    }

    public void setMetabolic(double metabolic) {
        this.metabolic = metabolic;
    }

    /**
     * bodyAge is the only int measurement; the others are doubles.
     */
    public int getBodyAge() {
        return bodyAge;
    }

    public void setBodyAge(int bodyAge) {
        this.bodyAge = bodyAge;
    }

    public ScaleMemberModel getScaleFamily() {
        return scaleFamily;
    }

    /**
     * Keeps the reference passed in, so later changes to that ScaleMemberModel show through this
     * object.
     */
    public void setScaleFamily(ScaleMemberModel scaleFamily) {
        this.scaleFamily = scaleFamily;
    }

    public String getSn() {
        return sn;
    }

    /**
     * sn is null until set.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }
}
