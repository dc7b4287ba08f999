/*
 * Request for api/addfriend.do carrying a single fuid parameter; the client parses the reply into
 * AddFriendResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.AddFriendResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class AddFriendRequest implements Request<AddFriendResponse> {
  @Override
  public String getApiPath() {
    return "api/addfriend.do";
  }

    public String fuid;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      // The key matches the field name, and DefaultClient adds app_key and session beside it.
      map.put("fuid", fuid);
    return map;
  }

  @Override
  public Class<AddFriendResponse> getResponseClass() {
    return AddFriendResponse.class;
  }
}
