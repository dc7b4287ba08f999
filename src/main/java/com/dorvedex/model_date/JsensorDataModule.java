package com.dorvedex.model_date;

/**
 * @fileName : JsensorDataModule.java
 * @包名 : com.dorvedex.model_date
 * @功能描述 : 传感器测量数据
 */
public class JsensorDataModule extends IdModel {

    /**
     * Fixed at 1L. Pressure fields are ints, while TPR, SV, K, AC and CO are doubles; TestDate
     * stays a String.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 源码
     */
    public String primitive;
    /**
     * 收缩压shouSuoYa
     */
    public int PS;
    /**
     * 舒张压ShuZhangYa
     */
    public int PD;
    /**
     * 脉压maiYa
     */
    public int PR;
    /**
     * 平均心动周期Arterial
     */
    public int MAP;
    /**
     * 周围循环阻力ZhouWeiXunHuanZuLi
     */
    public double TPR;
    /**
     * 心血赠出量
     */
    public double SV;
    /**
     * 心证欧alpha
     */
    public double K;
    /**
     * 血管硬度BloodVesselStiffness
     */
    public double AC;
    /**
     * 测试时间
     */
    public String TestDate;
    /**
     * 数据库ID
     */
    public int DataId;

    /**
     * 心输出量CO
     */
    public double CO;
}
