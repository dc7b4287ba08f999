/*
 * Sends a city name with a fixed v value to api/media.do and expects RadioListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.RadioListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class RadioListRequest implements Request<RadioListResponse> {

    public String cityName;

    @Override
    public String getApiPath() {
        return "api/media.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("cityName", cityName);
        // 1.2 is a double literal, so this uses a put overload that takes a double; the value is
        // the same on every call.
        paramsMap.put("v", 1.2);
        return paramsMap;
    }

    @Override
    public Class<RadioListResponse> getResponseClass() {
        return RadioListResponse.class;
    }
}
