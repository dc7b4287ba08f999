/*
 * Request for api/commnetlist.do sending dataId and type as given, with the reply parsed into
 * CommnetListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.CommnetListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class CommnetListRequest implements Request<CommnetListResponse> {
  @Override
  public String getApiPath() {
    return "api/commnetlist.do";
  }

    /**
     * Both are strings, put into the map under the same names when getTextParams runs.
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
  public Class<CommnetListResponse> getResponseClass() {
    return CommnetListResponse.class;
  }
}
