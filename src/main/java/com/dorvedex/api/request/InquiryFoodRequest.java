/*
 * Searches through api/findfood.do: keyWord, code, page and timestamp are copied into a new map on
 * each call, and the reply type is InquiryFoodResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.InquiryFoodResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class InquiryFoodRequest implements Request<InquiryFoodResponse> {

    public String keyWord;
    public String code;
    public int page;
    public String timestamp;

    @Override
    public String getApiPath() {
        return "api/findfood.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("keyWord", keyWord);
        paramsMap.put("code", code);
        // page is the only int here; left unset it puts 0, while the three String fields put null.
        paramsMap.put("page", page);
        paramsMap.put("timestamp", timestamp);
        return paramsMap;
    }

    @Override
    public Class<InquiryFoodResponse> getResponseClass() {
        return InquiryFoodResponse.class;
    }

}
