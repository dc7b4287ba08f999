/*
 * Request for api/mediacity.do with no fields of its own, with the reply parsed into
 * CityListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.CityListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class CityListRequest implements Request<CityListResponse> {
  @Override
  public String getApiPath() {
    return "api/mediacity.do";
  }


  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      // Always sends v with the fixed double 1.2, passed through DorvedexHashMap's non-String
      // overload.
      map.put("v", 1.2);
    return map;
  }

  @Override
  public Class<CityListResponse> getResponseClass() {
    return CityListResponse.class;
  }
}
