/*
 * Sends one dateTime value to api/jsensor.jsp, a .jsp path unlike the .do paths of the other
 * requests here, and expects JsensorResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.JsensorResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class JsensorRequest implements Request<JsensorResponse> {

    public String dateTime;

    @Override
    public String getApiPath() {
        return "api/jsensor.jsp";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // dateTime is passed as the caller formatted it; nothing here checks it.
        paramsMap.put("dateTime", dateTime);
        return paramsMap;
    }

    @Override
    public Class<JsensorResponse> getResponseClass() {
        return JsensorResponse.class;
    }
}
