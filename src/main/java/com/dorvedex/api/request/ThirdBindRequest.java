/*
 * Describes a third-party binding call. getTextParams sends type, key and nick under identical
 * keys in a new map, and the reply maps to ThirdBindResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.ThirdBindResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class ThirdBindRequest implements Request<ThirdBindResponse> {

    public String type;
    public String key;
    public String nick;

    @Override
    public String getApiPath() {
        return "api/thirdbind.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        // Unset fields reach put as null; no field is checked or defaulted here.
        Map<String, String> params = new DorvedexHashMap();
        params.put("type", type);
        params.put("key", key);
        params.put("nick", nick);
        return params;
    }

    @Override
    public Class<ThirdBindResponse> getResponseClass() {
        return ThirdBindResponse.class;
    }
}
