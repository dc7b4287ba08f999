/*
 * Request for api/uploadscale.do that flattens one ScaleHistoryModel and a memberId into text
 * parameters, one key per measurement, and expects an AddScaleHistoryDataResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.AddScaleHistoryDataResponse;
import com.dorvedex.model_date.ScaleHistoryModel;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class AddScaleHistoryDataRequest implements Request<AddScaleHistoryDataResponse> {
  @Override
  public String getApiPath() {
    return "api/uploadscale.do";
  }

    /**
     * Must be set before the request is executed: getTextParams dereferences it without a null
     * check, so a null model throws NullPointerException.
     */
    public ScaleHistoryModel scaleHistoryModel;
    public String memberId;

  @Override
  public Map<String, String> getTextParams() {
    DorvedexHashMap map = new DorvedexHashMap();
      map.put("memberId", memberId);
      map.put("weight", scaleHistoryModel.getWeight());
      map.put("noFatWeight", scaleHistoryModel.getNoFatWeight());
      // Keys are spelled independently of the getters, for example BMI from getBmi, so renaming a
      // getter does not change what is sent.
      map.put("BMI", scaleHistoryModel.getBmi());
      map.put("muscle", scaleHistoryModel.getMuscle());
      map.put("bodyFat", scaleHistoryModel.getBodyFat());
      map.put("bodyInfat", scaleHistoryModel.getBodyInfat());
      map.put("boneMass", scaleHistoryModel.getBoneMass());
      map.put("bodyWater", scaleHistoryModel.getBodyWater());
      map.put("bodyAge", scaleHistoryModel.getBodyAge());
      map.put("metabolic", scaleHistoryModel.getMetabolic());
      map.put("sn", scaleHistoryModel.getSn());
    return map;
  }

  @Override
  public Class<AddScaleHistoryDataResponse> getResponseClass() {
    return AddScaleHistoryDataResponse.class;
  }
}
