/*
 * Collects six string fields for the sync call. getTextParams copies them into a new map under
 * their own names and logs four of them at verbose level before returning the map to the caller.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.SubmitSyncDataResponse;
import com.dorvedex.log.Log;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class SubmitSyncDataRequest implements Request<SubmitSyncDataResponse> {
public String data;
public String HWSteps;
public String pa;
public String temp;
public String als;
public String power;
@Override
public String getApiPath() {
    return "api/synchro.do";
}

@Override
public Map<String, String> getTextParams() {
    Map<String, String> params = new DorvedexHashMap();
    params.put("data", data);
    params.put("HWSteps", HWSteps);
    params.put("pa", pa);
    params.put("temp", temp);
    params.put("als", als);
    params.put("power", power);
    // The log concatenates the fields directly, so an unset field prints as "null". data and
    // HWSteps are left out of this line even though they are sent.
    Log.v("SubmitSyncDataRequest","pa="+pa+",temp="+temp+",als="+als+",power="+power);
    return params;
}

@Override
public Class<SubmitSyncDataResponse> getResponseClass() {
    return SubmitSyncDataResponse.class;
}
}
