/*
 * Builds the api/sportlist.do parameters from a uid and a begin and end time, plus a fixed vs of
 * 2, and expects SportListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.SportListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class SportListRequest implements Request<SportListResponse> {

    public String beginTime;
    public String endTime;
    public String uid;

    @Override
    public String getApiPath() {
        return "api/sportlist.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("uid", uid);
        paramsMap.put("beginTime", beginTime);
        paramsMap.put("endTime", endTime);
        // vs is always 2 here, set by this class rather than the caller; the three String fields
        // are put as given, null if unset.
        paramsMap.put("vs", 2);
        return paramsMap;
    }

    @Override
    public Class<SportListResponse> getResponseClass() {
        return SportListResponse.class;
    }

}
