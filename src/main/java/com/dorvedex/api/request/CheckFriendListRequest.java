/*
 * Request for api/comfirmfriend.do sending page and timestamp, with the reply parsed into
 * CheckFriendListResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.CheckFriendListResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class CheckFriendListRequest implements Request<CheckFriendListResponse> {
  @Override
  public String getApiPath() {
    return "api/comfirmfriend.do";
  }

    public int page;
    public String timestamp;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      // page is an int and is handed to a non-String put of DorvedexHashMap; if it is never set it
      // is 0. timestamp is sent as given.
      map.put("page", page);
      map.put("timestamp", timestamp);
    return map;
  }

  @Override
  public Class<CheckFriendListResponse> getResponseClass() {
    return CheckFriendListResponse.class;
  }
}
