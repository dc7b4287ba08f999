/*
 * Request for api/addsleep.do that sends beginTime and endTime as given, with the reply parsed
 * into AddSleepResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.AddSleepResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class AddSleepRequest implements Request<AddSleepResponse> {
  @Override
  public String getApiPath() {
    return "api/addsleep.do";
  }

    /**
     * Both are kept as strings and passed through without formatting, so the caller supplies the
     * format the endpoint expects.
     */
    public String beginTime;
    public String endTime;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      map.put("beginTime", beginTime);
      map.put("endTime", endTime);
    return map;
  }

  @Override
  public Class<AddSleepResponse> getResponseClass() {
    return AddSleepResponse.class;
  }
}
