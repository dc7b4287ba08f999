/*
 * Reply model for user info: a UserInfoModel in data, which starts as a new instance rather than
 * null, plus settings such as sleep and sport bounds.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.UserInfoModel;

/**
 * 	登录后会返回UserInfoModel给客户端
 * 
 */

public class UserInfoResponse extends Response {

    private static final long serialVersionUID = 6332493703110887086L;

    public String baseUrl;	//加载头像的地址baseUrl
    public UserInfoModel data = new UserInfoModel();
    public int free;
    public int sampling;

    public int shallowSleep;	//浅睡分钟数
    public int deepSleep;	//深睡分钟数

    public int activiteRemind; //活动提醒

    public int sportMin;
    public int sportMax;

    /**
     * Divides by 1000.0, so a stored 2500 gives 2.5; getSportMax works the same way.
     */
    public double getSportMin(){
        return sportMin / 1000.0;
    }

    public double getSportMax(){
        return sportMax / 1000.0;
    }

    public int sleepMin;
    public int sleepMax;

    public int electricityDays;		// 用电天数
}
