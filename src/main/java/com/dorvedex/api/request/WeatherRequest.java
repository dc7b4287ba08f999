/*
 * Describes a weather call that needs no parameters. getTextParams returns a new, empty map, and
 * only the path and WeatherResponse describe the call.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.WeatherResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class WeatherRequest implements Request<WeatherResponse> {

    @Override
    public String getApiPath() {
        return "api/weather.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        Map<String, String> params = new DorvedexHashMap();
        return params;
    }

    @Override
    public Class<WeatherResponse> getResponseClass() {
        return WeatherResponse.class;
    }

}
