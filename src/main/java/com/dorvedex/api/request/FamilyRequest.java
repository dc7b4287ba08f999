/*
 * Implements Request for FamilyResponse with every method returning null, so it names no API path,
 * parameters or response class.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FamilyResponse;

import java.util.Map;

public class FamilyRequest implements Request<FamilyResponse> {
  @Override
  public String getApiPath() {
    return null;
  }

  @Override
  public Map<String, String> getTextParams() {
    return null;
  }

  @Override
  public Class<FamilyResponse> getResponseClass() {
    return null;
  }
}
