/*
 * Request for api/validatefriend.do carrying one fuid parameter, with the reply parsed into
 * CheckFriendResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.CheckFriendResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class CheckFriendRequest implements Request<CheckFriendResponse> {
  @Override
  public String getApiPath() {
    return "api/validatefriend.do";
  }

    public String fuid;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      // Only fuid is specific to this request; DefaultClient adds app_key and session.
      map.put("fuid", fuid);
    return map;
  }

  @Override
  public Class<CheckFriendResponse> getResponseClass() {
    return CheckFriendResponse.class;
  }
}
