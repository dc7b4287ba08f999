/*
 * Request for api/findblock.do that sends one int id, with the reply parsed into
 * FindBlockListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FindBlockListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FindBlockListRequest implements Request<FindBlockListResponse> {
  @Override
  public String getApiPath() {
    return "api/findblock.do";
  }

    public int id;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      // The field id is sent under the key dataId, not id; an unset id is 0.
      map.put("dataId", id);
    return map;
  }

  @Override
  public Class<FindBlockListResponse> getResponseClass() {
    return FindBlockListResponse.class;
  }
}
