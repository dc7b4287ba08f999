/*
 * Sends a single fuid to api/refusefriend.do and expects RefuseFriendResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.RefuseFriendResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class RefuseFriendRequest implements Request<RefuseFriendResponse> {

    public String fuid;

    @Override
    public String getApiPath() {
        return "api/refusefriend.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // fuid is a String, so if the caller never sets it, null is what reaches put; the key name
        // matches FriendFilterRequest's.
        paramsMap.put("fuid", fuid);
        return paramsMap;
    }

    @Override
    public Class<RefuseFriendResponse> getResponseClass() {
        return RefuseFriendResponse.class;
    }

}
