/*
 * Request for api/addsport.do sending type, beginTime, endTime and intensity under their field
 * names, with the reply parsed into AddSportResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.AddSportResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class AddSportRequest implements Request<AddSportResponse> {
  @Override
  public String getApiPath() {
    return "api/addsport.do";
  }

    /**
     * All four values are strings passed through as they are; no field is checked or converted
     * before sending.
     */
    public String type;
    public String beginTime;
    public String endTime;
    public String intensity;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      map.put("type", type);
      map.put("beginTime", beginTime);
      map.put("endTime", endTime);
      map.put("intensity", intensity);
    return map;
  }

  @Override
  public Class<AddSportResponse> getResponseClass() {
    return AddSportResponse.class;
  }
}
