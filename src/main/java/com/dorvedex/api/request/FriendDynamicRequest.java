/*
 * Builds a paged api/frienddynamic.do request from the uuid, type and page fields, answered by
 * FriendDynamicResponse.
 */
package com.dorvedex.api.request;

import com.dorvedex.api.response.FriendDynamicResponse;
import com.dorvedex.utils.DorvedexHashMap;

import java.util.Map;

public class FriendDynamicRequest implements Request<FriendDynamicResponse> {

    public String uuid;
    public String type;
    public int page;

    @Override
    public String getApiPath() {
        return "api/frienddynamic.do";
    }

    @Override
    public Map<String, String> getTextParams() {
        DorvedexHashMap paramsMap = new DorvedexHashMap();
        // The uuid field is sent under the key fuid, so the wire name and the field name differ
        // and must be changed separately.
        paramsMap.put("fuid", uuid);
        paramsMap.put("type", type);
        paramsMap.put("page", page);
        return paramsMap;
    }

    @Override
    public Class<FriendDynamicResponse> getResponseClass() {
        return FriendDynamicResponse.class;
    }
}
