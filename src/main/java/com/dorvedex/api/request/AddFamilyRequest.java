/*
 * Request for api/addfamily.do: the three public fields are sent as text parameters under their
 * own names, and the reply is parsed into AddFamilyResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.AddFamilyResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class AddFamilyRequest implements Request<AddFamilyResponse> {
  @Override
  public String getApiPath() {
    return "api/addfamily.do";
  }

    /**
     * Set these fields before executing, because getTextParams reads them at send time.
     */
    public String userName;
    public String identify;
    public String BLEDeviceID;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      map.put("userName", userName);
      map.put("identify", identify);
      map.put("BLEDeviceID", BLEDeviceID);
    return map;
  }

  @Override
  public Class<AddFamilyResponse> getResponseClass() {
    return AddFamilyResponse.class;
  }
}
