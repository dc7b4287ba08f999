/*
 * Turns a SleepaceModel's id, begin time and end time into parameters for api/getsleepace.do,
 * reading the model afresh on each getTextParams call.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.GetSleepaceDataResponse;
import com.dorvedex.model_date.SleepaceModel;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class GetSleepaceDataRequest implements Request<GetSleepaceDataResponse> {

    private SleepaceModel model;
    /**
     * Leaves model null, and getTextParams then throws NullPointerException at model.getId(), so
     * use the one-argument constructor before building parameters.
     */
    public GetSleepaceDataRequest(){}

    public GetSleepaceDataRequest(SleepaceModel model){
        // The reference is kept, not copied, so later changes to the model show up in the next
        // parameter map.
        this.model = model;
    }

    @Override
    public String getApiPath() {
        return "api/getsleepace.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("id", model.getId());
        paramsMap.put("beginTime", model.getBeginTime());
        paramsMap.put("endTime", model.getEndTime());
        return paramsMap;
    }

    @Override
    public Class<GetSleepaceDataResponse> getResponseClass() {
        return GetSleepaceDataResponse.class;
    }
}
