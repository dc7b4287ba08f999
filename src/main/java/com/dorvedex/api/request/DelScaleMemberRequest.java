/*
 * Request for api/delmember.do that sends memberId, with the reply parsed into
 * DelScaleMemberResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.DelScaleMemberResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class DelScaleMemberRequest implements Request<DelScaleMemberResponse> {
  @Override
  public String getApiPath() {
    return "api/delmember.do";
  }

    /**
     * Sent under memberId, the same key that AddScaleHistoryDataRequest and AddScaleMemberRequest
     * use.
     */
    public String memberId;


  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      map.put("memberId", memberId);
    return map;
  }

  @Override
  public Class<DelScaleMemberResponse> getResponseClass() {
    return DelScaleMemberResponse.class;
  }
}
