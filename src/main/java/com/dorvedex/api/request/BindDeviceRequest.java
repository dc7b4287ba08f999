/*
 * Request for api/binddevice.do sending BLEDeviceID, HWVersion and channel, with the reply parsed
 * into BindDeviceResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.BindDeviceResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class BindDeviceRequest implements Request<BindDeviceResponse> {
  @Override
  public String getApiPath() {
    return "api/binddevice.do";
  }

    public String BLEDeviceID;
    public String HWVersion;
    public String channel;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      // Keys keep the fields' exact capitalisation, such as BLEDeviceID and HWVersion, so renaming
      // a field must leave these strings unchanged.
      map.put("BLEDeviceID", BLEDeviceID);
      map.put("HWVersion", HWVersion);
      map.put("channel", channel);
    return map;
  }

  @Override
  public Class<BindDeviceResponse> getResponseClass() {
    return BindDeviceResponse.class;
  }
}
