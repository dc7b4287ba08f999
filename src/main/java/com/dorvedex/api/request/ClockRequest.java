/*
 * Request for api/reportclock.do with no parameters of its own, with the reply parsed into
 * ClockResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.ClockResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class ClockRequest implements Request<ClockResponse> {
  @Override
  public String getApiPath() {
    return "api/reportclock.do";
  }


  @Override
  public Map<String, String> getTextParams() {
    // The empty map still gains app_key and session in DefaultClient.doPost.
    DorvedexHashMap map = new DorvedexHashMap();
    return map;
  }

  @Override
  public Class<ClockResponse> getResponseClass() {
    return ClockResponse.class;
  }
}
