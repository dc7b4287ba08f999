/*
 * Request for api/dietlist.do sending a time range, with the reply parsed into DietListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.DietListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class DietListRequest implements Request<DietListResponse> {
  @Override
  public String getApiPath() {
    return "api/dietlist.do";
  }

    public String bTime;
    public String eTime;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      // The fields bTime and eTime are sent under the longer keys beginTime and endTime, so the
      // field names themselves are never sent.
      map.put("beginTime", bTime);
      map.put("endTime", eTime);
    return map;
  }

  @Override
  public Class<DietListResponse> getResponseClass() {
    return DietListResponse.class;
  }
}
