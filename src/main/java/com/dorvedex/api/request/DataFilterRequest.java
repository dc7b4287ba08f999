/*
 * Request for api/datafilter.do sending dataId, dataType and operType under their own names, with
 * the reply parsed into DataFilterResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.DataFilterResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class DataFilterRequest implements Request<DataFilterResponse> {
  @Override
  public String getApiPath() {
    return "api/datafilter.do";
  }

    /**
     * All three are free strings and no value is checked here, so the caller must supply values
     * the endpoint accepts.
     */
    public String dataId;
    public String dataType;
    public String operType;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      map.put("dataId", dataId);
      map.put("dataType", dataType);
      map.put("operType", operType);
    return map;
  }

  @Override
  public Class<DataFilterResponse> getResponseClass() {
    return DataFilterResponse.class;
  }
}
