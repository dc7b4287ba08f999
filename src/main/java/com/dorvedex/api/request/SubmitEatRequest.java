/*
 * Describes a meal-record call. The three string fields must be set before getTextParams runs,
 * which copies them under identical keys. The call is paired with its path and with
 * SubmitEatResponse as the reply type.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.SubmitEatResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class SubmitEatRequest implements Request<SubmitEatResponse> {
    public String foods;
    public String time;
    public String peoples;

    @Override
    public String getApiPath() {
        return "api/eat.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        // Each call builds a new map, so later field changes show up on the next call and not in
        // maps already returned.
        Map<String, String> params = new DorvedexHashMap();

        params.put("foods", foods);
        params.put("time", time);
        params.put("peoples", peoples);

        return params;
    }

    @Override
    public Class<SubmitEatResponse> getResponseClass() {
        return SubmitEatResponse.class;
    }
}
