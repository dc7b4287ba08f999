/*
 * Request for api/finduser.do sending a keywords search string and an int page, with the reply
 * parsed into FindFriendResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FindFriendResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FindFriendRequest implements Request<FindFriendResponse> {
  @Override
  public String getApiPath() {
    return "api/finduser.do";
  }

    public String keywords;
    public int page;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      map.put("keywords", keywords);
      // page goes through DorvedexHashMap's non-String put; an unset page is 0.
      map.put("page",page);
    return map;
  }

  @Override
  public Class<FindFriendResponse> getResponseClass() {
    return FindFriendResponse.class;
  }
}
