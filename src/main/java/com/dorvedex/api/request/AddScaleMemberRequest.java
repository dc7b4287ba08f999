/*
 * Request that sends a ScaleMemberModel's fields to api/modifymember.do and expects an
 * AddScaleMemberResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.AddScaleMemberResponse;
import com.dorvedex.model_date.ScaleMemberModel;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class AddScaleMemberRequest implements Request<AddScaleMemberResponse> {
  @Override
  public String getApiPath() {
    return "api/modifymember.do";
  }

    public ScaleMemberModel model;


    /**
     * The no-arg constructor leaves model null; assign it before executing, since getTextParams
     * reads it without a check.
     */
    public AddScaleMemberRequest(){}

    public AddScaleMemberRequest(ScaleMemberModel model){
        this.model = model;
    }

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      // Both id and memberId are sent. Several keys differ from their getters, such as nickName
      // from getNickname, faceLogo from getFacelogo, and sn from a differently named getter.
      map.put("id", model.getId());
      map.put("memberId", model.getMemberId());
      map.put("nickName", model.getNickname());
      map.put("birthday", model.getBirthday());
      map.put("sex", model.getSex());
      map.put("height", model.getHeight());
      map.put("waist", model.getWaist());
      map.put("hip", model.getHip());
      map.put("faceLogo", model.getFacelogo());
      map.put("sn", model.getSleepaceSN());
    return map;
  }

  @Override
  public Class<AddScaleMemberResponse> getResponseClass() {
    return AddScaleMemberResponse.class;
  }
}
