/*
 * Weekly health reply: WeekHealthModel records in data, medals, two ranking numbers and a refresh
 * flag.
 */
package com.dorvedex.api.response;

import com.dorvedex.model_date.MedalModel;
import com.dorvedex.model_date.WeekHealthModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户健康周指数
 * 
 *
 */
public class WeekHealthResponse extends Response {

    private static final long serialVersionUID = -6036877269392578250L;
    public int refresh; // 是否如果曲线更新 1是 0
    /**
     * Starts as an empty list rather than null when the object is built by its constructor.
     */
    public List<MedalModel> medal = new ArrayList<MedalModel>();

    public int psRanking;	//体型排行榜
    public int fsRanking;	//健身排行榜

    public List<WeekHealthModel> data;
}
