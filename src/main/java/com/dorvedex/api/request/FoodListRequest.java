/*
 * Describes a call to the api/foodlist.do path: callers fill the public fields, getTextParams
 * copies them into a new DorvedexHashMap under matching keys, and getResponseClass ties the call
 * to FoodListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FoodListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FoodListRequest implements Request<FoodListResponse> {

    public int page;
    public String timestamp;
    public String typeId;
    public String keyWord;

    @Override
    public String getApiPath() {
        return "api/foodlist.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // page is a primitive int, so when a caller never sets it, 0 is put rather than nothing.
        paramsMap.put("page", page);
        paramsMap.put("timestamp", timestamp);
        paramsMap.put("typeId", typeId);
        paramsMap.put("keyWord",keyWord);
        return paramsMap;
    }

    @Override
    public Class<FoodListResponse> getResponseClass() {
        return FoodListResponse.class;
    }
}
