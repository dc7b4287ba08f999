/*
 * Sends fuid and operType to api/friendfilter.do and expects a FriendFilterResponse; both fields
 * are Strings handed to put as they are.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FriendFilterResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FriendFilterRequest implements Request<FriendFilterResponse> {

    public String fuid;
    /**
     * Unlike ResetPasswordRequest, operType here is a String, so an unset value reaches put as
     * null rather than 0.
     */
    public String operType;

    @Override
    public String getApiPath() {
        return "api/friendfilter.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        paramsMap.put("fuid", fuid);
        paramsMap.put("operType", operType);
        return paramsMap;
    }

    @Override
    public Class<FriendFilterResponse> getResponseClass() {
        return FriendFilterResponse.class;
    }

}
