/*
 * Builds the parameters for the api/foodtype.do call from the two public fields and pairs it with
 * FoodTypeResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FoodTypeResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FoodTypeRequest implements Request<FoodTypeResponse> {

    public String typeId;
    public String dType;

    @Override
    public String getApiPath() {
        return "api/foodtype.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // The vs key is fixed at 2 on every call, whatever the fields hold; callers have no field
        // to change it.
        paramsMap.put("vs", 2);
        paramsMap.put("typeId", typeId);
        paramsMap.put("dType", dType);
        return paramsMap;
    }

    @Override
    public Class<FoodTypeResponse> getResponseClass() {
        return FoodTypeResponse.class;
    }
}
