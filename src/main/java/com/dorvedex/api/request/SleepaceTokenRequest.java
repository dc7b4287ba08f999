/*
 * Calls api/getsleepacetoken.do with a single id set at construction and expects
 * SleepaceTokenResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.SleepaceTokenResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class SleepaceTokenRequest implements Request<SleepaceTokenResponse> {

    /**
     * Private with no setter, so a constructor is the only way to set it; the no-argument
     * constructor leaves it 0, and 0 is what gets put.
     */
    private int id;

    public SleepaceTokenRequest(){}

    public SleepaceTokenRequest(int id){
        this.id = id;
    }

    @Override
    public String getApiPath() {
        return "api/getsleepacetoken.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("id", id);
        return paramsMap;
    }

    @Override
    public Class<SleepaceTokenResponse> getResponseClass() {
        return SleepaceTokenResponse.class;
    }
}
