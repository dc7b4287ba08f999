/*
 * Requests api/launchadvert.do with no caller input and binds the reply to LaunchadvertResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.LaunchadvertResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class LaunchadvertRequest implements Request<LaunchadvertResponse> {

    @Override
    public String getApiPath() {
        return "api/launchadvert.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        // No entries are put, yet a new map is still made on every call, so callers never share
        // one instance.
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        return paramsMap;
    }

    @Override
    public Class<LaunchadvertResponse> getResponseClass() {
        return LaunchadvertResponse.class;
    }

}
