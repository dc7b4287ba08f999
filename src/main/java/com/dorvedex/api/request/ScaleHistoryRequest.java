/*
 * Sends one memberId to api/gethistoryscale.do and expects ScaleHistoryResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.ScaleHistoryResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class ScaleHistoryRequest implements Request<ScaleHistoryResponse> {

    public String memberId;

    @Override
    public String getApiPath() {
        return "api/gethistoryscale.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // memberId is a String put as given; leaving it unset hands null to put, and nothing here
        // stops that.
        paramsMap.put("memberId", memberId);
        return paramsMap;
    }

    @Override
    public Class<ScaleHistoryResponse> getResponseClass() {
        return ScaleHistoryResponse.class;
    }

}
