/*
 * Asks for health data between two times. beginTime and endTime are passed as strings under their
 * own names, and the reply is read as WeekHealthResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.WeekHealthResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

/**
 * 周健康数据
 */
public class WeekHealthRequest implements Request<WeekHealthResponse> {

    public String beginTime;
    public String endTime;

    @Override
    public String getApiPath() {
        return "api/weekhealth.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        // No format or ordering check is made on the two times; they are sent exactly as they were
        // set.
        Map<String, String> params = new DorvedexHashMap();
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        return params;
    }

    @Override
    public Class<WeekHealthResponse> getResponseClass() {
        return WeekHealthResponse.class;
    }

}
