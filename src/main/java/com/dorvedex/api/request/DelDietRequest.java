/*
 * Request for api/deldiet.do that sends one ids string, with the reply parsed into
 * DelDietResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.DelDietResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class DelDietRequest implements Request<DelDietResponse> {
  @Override
  public String getApiPath() {
    return "api/deldiet.do";
  }

    /**
     * A single string sent as it is under ids; joining several identifiers into it is up to the
     * caller.
     */
    public String ids;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      map.put("ids", ids);
    return map;
  }

  @Override
  public Class<DelDietResponse> getResponseClass() {
    return DelDietResponse.class;
  }
}
