/*
 * Request for api/deletefriend.do carrying one fuid parameter, with the reply parsed into
 * DeleteFriendResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.DeleteFriendResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class DeleteFriendRequest implements Request<DeleteFriendResponse> {
  @Override
  public String getApiPath() {
    return "api/deletefriend.do";
  }

    /**
     * Uses the same single fuid key as AddFriendRequest and CheckFriendRequest; only the API path
     * and response class differ.
     */
    public String fuid;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      map.put("fuid", fuid);
    return map;
  }

  @Override
  public Class<DeleteFriendResponse> getResponseClass() {
    return DeleteFriendResponse.class;
  }
}
