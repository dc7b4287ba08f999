/*
 * Request for api/finddietdetail.do that sends one id string, with the reply parsed into
 * FoodDetailResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FoodDetailResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FoodDetailRequest implements Request<FoodDetailResponse> {
  @Override
  public String getApiPath() {
    return "api/finddietdetail.do";
  }

    public String id;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      // Here id is a String sent under the key id, unlike FindBlockListRequest, whose int id is
      // sent as dataId.
      map.put("id", id);
    return map;
  }

  @Override
  public Class<FoodDetailResponse> getResponseClass() {
    return FoodDetailResponse.class;
  }
}
