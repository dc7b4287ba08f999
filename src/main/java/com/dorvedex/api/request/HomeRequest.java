/*
 * Builds the api/home.do parameters from the caller's date plus a fixed vs of 2, answered by
 * HomeResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.HomeResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class HomeRequest implements Request<HomeResponse> {

    public String date;

    @Override
    public String getApiPath() {
        return "api/home.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("date", date);
        // vs is a constant, not a field, so every home request carries 2 whatever the caller set.
        paramsMap.put("vs", 2);
        return paramsMap;
    }

    @Override
    public Class<HomeResponse> getResponseClass() {
        return HomeResponse.class;
    }

}
