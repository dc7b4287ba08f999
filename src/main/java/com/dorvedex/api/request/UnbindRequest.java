/*
 * Describes a device-unbind call that sends no parameters of its own. getTextParams returns a new,
 * empty map each time, so only the path and the response type identify the request.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.UnbindResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class UnbindRequest implements Request<UnbindResponse> {

    @Override
    public String getApiPath() {
        return "api/unbinddevice.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        Map<String, String> params = new DorvedexHashMap();
        return params;
    }

    @Override
    public Class<UnbindResponse> getResponseClass() {
        return UnbindResponse.class;
    }
}
