/*
 * Asks for one page of data about a given user. userId and pageNo are sent as strings under their
 * own names, and the reply is read as UuserResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.UuserResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

/**
 * 好友动态
 */
public class UuserRequest implements Request<UuserResponse> {
    public String pageNo;
    public String userId;

    @Override
    public String getApiPath() {
        // Unlike the other requests shown, this path has no api/ prefix and no .do suffix.
        return "getUData";
    }

    @Override
    public Map<String, String> getTextParams() {
        Map<String, String> params = new DorvedexHashMap();
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        return params;
    }

    @Override
    public Class<UuserResponse> getResponseClass() {
        return UuserResponse.class;
    }
}
