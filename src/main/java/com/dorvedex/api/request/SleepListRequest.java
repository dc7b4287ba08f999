/*
 * Builds a paged api/sleeplist.do request from a dataId, a page and a begin and end time, answered
 * by SleepListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.SleepListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class SleepListRequest implements Request<SleepListResponse> {

    public String dataId;
    public int page;
    public String beginTime;
    public String endTime;

    @Override
    public String getApiPath() {
        return "api/sleeplist.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("dataId", dataId);
        // page is an int and defaults to 0; the time bounds are Strings put as given, so their
        // format and order are not checked here.
        paramsMap.put("page", page);
        paramsMap.put("beginTime", beginTime);
        paramsMap.put("endTime", endTime);
        return paramsMap;
    }

    @Override
    public Class<SleepListResponse> getResponseClass() {
        return SleepListResponse.class;
    }

}
