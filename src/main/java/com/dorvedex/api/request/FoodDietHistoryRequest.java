/*
 * Request for api/finddiethistory.do sending a page number and a time range, with the reply parsed
 * into FoodDietHistoryResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FoodDietHistoryResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FoodDietHistoryRequest implements Request<FoodDietHistoryResponse> {
  @Override
  public String getApiPath() {
    return "api/finddiethistory.do";
  }

    public String bTime;
    public String eTime;
    public int page;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      // As in DietListRequest, bTime and eTime are sent as beginTime and endTime; page is an int
      // passed through DorvedexHashMap's non-String put.
      map.put("page", page);
      map.put("beginTime", bTime);
      map.put("endTime", eTime);
    return map;
  }

  @Override
  public Class<FoodDietHistoryResponse> getResponseClass() {
    return FoodDietHistoryResponse.class;
  }
}
