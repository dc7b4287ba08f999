/*
 * Wraps a single date string into the parameters for api/clientdata.do, with GetClientDataResponse
 * as the reply type.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.GetClientDataResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class GetClientDataRequest implements Request<GetClientDataResponse> {
    public String date;

    @Override
    public String getApiPath() {
        return "api/clientdata.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // date is put exactly as the caller formatted it; this class does no parsing or
        // formatting, so matching the expected format is up to the caller.
        paramsMap.put("date", date);
        return paramsMap;
    }

    @Override
    public Class<GetClientDataResponse> getResponseClass() {
        return GetClientDataResponse.class;
    }
}
