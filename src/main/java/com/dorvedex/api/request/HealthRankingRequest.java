/*
 * Sends one date to api/healthranking.do and expects a HealthRankingResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.HealthRankingResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class HealthRankingRequest implements Request<HealthRankingResponse> {

    public String date;

    @Override
    public String getApiPath() {
        return "api/healthranking.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // The date field goes out under the key dateTime, not date, so renaming either side alone
        // changes what is sent.
        paramsMap.put("dateTime", date);
        return paramsMap;
    }

    @Override
    public Class<HealthRankingResponse> getResponseClass() {
        return HealthRankingResponse.class;
    }
}
