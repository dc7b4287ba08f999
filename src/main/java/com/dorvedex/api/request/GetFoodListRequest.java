/*
 * Targets the same api/foodlist.do path as FoodListRequest but sends only page and timestamp and
 * binds to GetFoodListResponse instead.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.GetFoodListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class GetFoodListRequest implements Request<GetFoodListResponse> {

    /**
     * page is a String here, not an int as in FoodListRequest, so an unset page is null instead of
     * 0.
     */
    public String page;
    public String timestamp;

    @Override
    public String getApiPath() {
        return "api/foodlist.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("page", page);
        paramsMap.put("timestamp", timestamp);
        return paramsMap;
    }

    @Override
    public Class<GetFoodListResponse> getResponseClass() {
        return GetFoodListResponse.class;
    }
}
