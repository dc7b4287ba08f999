/*
 * Request for api/dynamicdetail.do sending dataId and type, with the reply parsed into
 * DynamicDetailResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.DynamicDetailResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class DynamicDetailRequest implements Request<DynamicDetailResponse> {
  @Override
  public String getApiPath() {
    return "api/dynamicdetail.do";
  }

    /**
     * Uses the same dataId and type keys as CommnetListRequest; only the path and response class
     * differ.
     */
    public String dataId;
    public String type;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      map.put("dataId", dataId);
      map.put("type", type);
    return map;
  }

  @Override
  public Class<DynamicDetailResponse> getResponseClass() {
    return DynamicDetailResponse.class;
  }
}
